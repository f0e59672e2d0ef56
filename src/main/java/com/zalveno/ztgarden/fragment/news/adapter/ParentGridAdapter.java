/*
 * Drives a RecyclerView grid of teacher avatars, each cell showing a round photo from the map's
 * "photoUrl" entry and a name from "teacherName". The framework's create and bind calls go
 * straight to createParentViewHolder and bindParentViewHolder, which inflate the parent grid cell
 * and fill it from the map at that position. Each ParentViewHolder reports taps on its photo, with
 * the holder's adapter position, to the listener given to setOnItemClickListener. The display
 * options are built once per adapter and cache in memory and on disk.
 */
package com.zalveno.ztgarden.fragment.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 *老师头像网格adapter
 */

public class ParentGridAdapter extends RecyclerView.Adapter<ParentGridAdapter.ParentViewHolder> {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Context context;
    /**
     * One map per cell, read as given by getItemCount and each bind.
     */
    private List<Map> items;
    private DisplayImageOptions displayOptions;

    /**
     * Held per adapter instance, separate from the KidGridAdapter one.
     */
    private ParentItemClickListener clickListener;

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {
        bindParentViewHolder(holder, position);
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createParentViewHolder(parent, viewType);
    }

    public ParentGridAdapter(Context context, List<Map> items) {
        this.context = context;
        this.items = items;
        // Shared by every cell of this adapter, with the default head image as the fallback when a
        // photo fails to load.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.head_man)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                .build();
    }

    /**
     * Receives the tapped photo view and its adapter position. The position may be
     * RecyclerView.NO_POSITION (-1) when the item has just been removed and the layout is not yet
     * updated.
     */
    public interface ParentItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * A null listener turns taps off, since onClick checks for one before calling it.
     */
    public void setOnItemClickListener(ParentItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ParentViewHolder createParentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parent_grid_item, parent, false);
        return new ParentViewHolder(v);
    }

    public void bindParentViewHolder(ParentViewHolder holder, int position) {
        String imgUrl = MapUtils.getString(items.get(position), "photoUrl");
        String title = MapUtils.getString(items.get(position), "teacherName");
        // Concatenation turns a null URL into the text "null", so the loader never gets null
        // itself.
        imageLoader.displayImage(""+imgUrl, holder.avatar, displayOptions);
        holder.nameText.setText(title);
    }

    class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView avatar;
        TextView nameText;

        public ParentViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_parent);
            nameText = (TextView) itemView.findViewById(R.id.tv_parent);

            // Only the avatar is wired to this holder; the name text ignores taps.
            avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                getLayoutPosition();
                // getAdapterPosition includes pending adapter changes, so the index refers to the
                // items list, not the drawn layout.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
