/*
 * Feeds a RecyclerView from a copy of the picked image list. Each cell is an ImageView built in
 * code, with its height set to a third of the screen width. Images are drawn through the image
 * picker's shared image loader. While fewer than maxCount images are held, one extra trailing cell
 * shows the add icon. Each bind attaches a new click listener that reports either the image's
 * index or -1, and callers use that value to tell the add tile from an image.
 */
package com.zalveno.ztgarden.fragment.enrollment.picker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.zalveno.ztgarden.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked images, three to a row, followed by an add tile while fewer than the maximum
 * are picked. A tap on an image reports its position, a tap on the add tile reports -1.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    public interface OnImageClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * This is the position reported for the add tile. It can never be a valid list index.
     */
    private static final int ADD_TILE = -1;

    private final Activity activity;
    private final int maxCount;
    private final int size;
    private ArrayList<ImageItem> images = new ArrayList<>();
    private OnImageClickListener listener;

    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> images, int maxCount) {
        this.activity = activity;
        this.maxCount = maxCount;
        // Cell height in pixels: a 1080-px-wide screen gives 360. The same value is passed to the
        // image loader as the target width and height.
        this.size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        setImages(images);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // The ArrayList copy means later changes to the caller's list do not appear until
        // setImages is called again. getImages returns this copy.
        images = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return images;
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, four images give five cells, the last being the add tile. Nine images
        // give nine cells and no add tile.
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ImageView imageView = (ImageView) holder.itemView;
        final int clicked;
        // Positions below the image count are images. The single position equal to the count is
        // the add tile.
        if (position < images.size()) {
            clicked = position;
            ImagePicker.getInstance().getImageLoader().displayImage(activity, images.get(position).path, imageView, size, size);
        } else {
            clicked = ADD_TILE;
            imageView.setImageResource(R.mipmap.icon_add);
        }
        // The listener is replaced on every bind because recycled views move between positions.
        // The captured value is the position as of this bind.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, clicked);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
