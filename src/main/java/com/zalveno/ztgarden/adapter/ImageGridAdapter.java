/*
 * Shows a grid thumbnail for each path in the static BitmapUtil.selectedPaths list, decoding each
 * image or video frame on the calling thread while the cell is bound.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.BitmapLoader;
import com.zalveno.ztgarden.util.BitmapUtil;

import java.io.IOException;

public class ImageGridAdapter extends BaseAdapter {
    protected Context context;

    private int position = 0;

    public ImageGridAdapter(Context context){
        this.context = context;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int getCount() {
        // The count comes from a static list shared across the app, so any change to it must be
        // followed by a refresh of this adapter.
        return BitmapUtil.selectedPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        View view;

        // Cells are recycled, so the bitmap below is set on every bind, while the image tag keeps
        // the position the cell was first created for.
        if (convertView == null) {
            holder = new ImageViewHolder();

            view = View.inflate(context, R.layout.item_image_grid, null);

            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.image.setTag(Integer.valueOf(position));

            holder.selectIcon = (ImageView) view.findViewById(R.id.isselected);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
            view = convertView;
        }

        Bitmap bitmap = null;
        try {
            String path = BitmapUtil.selectedPaths.get(position);
            // This is a substring test, so "/sdcard/a.MP4" gets a video frame, and so does any
            // path with "mp4" anywhere in it, such as a folder name.
            if (path.contains("mp4") || path.contains("MP4")){
                bitmap = BitmapLoader.getVideoThumbnail(path);
            }else{
                bitmap = BitmapUtil.decodeImage(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.image.setImageBitmap(bitmap);

        return view;
    }

    class ImageViewHolder {
        private ImageView image;
        private TextView label;
        private ImageView selectIcon;
    }
}
