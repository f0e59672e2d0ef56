/*
 * Drives a RecyclerView grid of children, each cell showing a round photo from the map's
 * "photoUrl" entry and a caption from "callName". onCreateViewHolder and onBindViewHolder only
 * delegate to createKidViewHolder and bindKidViewHolder, which inflate the cell and fill it. Each
 * KidViewHolder listens for taps on its photo and passes them to the listener set through
 * setOnItemClickListener, together with the holder's adapter position. The display options are
 * built once per adapter and cache in memory and on disk.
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
 * 孩子相片网格adapter
 */

public class KidGridAdapter extends RecyclerView.Adapter<KidGridAdapter.KidViewHolder> {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Context context;
    /**
     * One map per cell; getItemCount and every bind read this list directly.
     */
    private List<Map> items;
    private DisplayImageOptions displayOptions;

    /**
     * Held per adapter instance; setting it on one KidGridAdapter does not affect others.
     */
    private KidItemClickListener clickListener;

    @Override
    public void onBindViewHolder(KidViewHolder holder, int position) {
        bindKidViewHolder(holder, position);
    }

    @Override
    public KidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKidViewHolder(parent, viewType);
    }

    public KidGridAdapter(Context context, List<Map> items) {
        this.context = context;
        this.items = items;
        // Built once per adapter, with a fallback head image when a photo fails to load.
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
     * Called for a tap on a child's photo. postion is the adapter position at tap time and can be
     * RecyclerView.NO_POSITION (-1) if the item was just removed and the layout has not caught up.
     */
    public interface KidItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Passing null stops delivery, because onClick checks for null before calling.
     */
    public void setOnItemClickListener(KidItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public KidViewHolder createKidViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myinfofragment_kid_grid_item, parent, false);
        return new KidViewHolder(v);
    }

    public void bindKidViewHolder(KidViewHolder holder, int position) {
        String imgUrl = MapUtils.getString(items.get(position), "photoUrl");
        String title = MapUtils.getString(items.get(position), "callName");
        // A null URL from getString becomes the text "null" here, not a null argument.
        imageLoader.displayImage(""+imgUrl, holder.avatar, displayOptions);
        holder.nameText.setText(title);
    }

    class KidViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView avatar;
        TextView nameText;

        public KidViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_parent);
            nameText = (TextView) itemView.findViewById(R.id.tv_parent);
            // Only the photo is clickable; taps on the name are not reported.
            avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                getLayoutPosition();
                // The adapter position takes pending adapter updates into account, so it matches
                // the items list rather than what is laid out on screen.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
