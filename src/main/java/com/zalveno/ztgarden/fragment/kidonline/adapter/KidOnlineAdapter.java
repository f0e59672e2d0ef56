/*
 * Binds a list of camera maps into grid cells and opens a live-view screen for online cameras.
 * onCreateViewHolder inflates a cell through inflateViewHolder, and onBindViewHolder hands each
 * position to bindItem, which styles the cell by the item's state and wires a tap on the cover
 * image. Tapping an online cover stores the list and position in the static clickedList and
 * clickedPosition fields, then starts KidOnlineLeChange2Activity with the token and the camera's
 * fields as extras. Offline and off-schedule covers show a toast instead. ClassCameraListActivity
 * builds one of these for each successful response.
 */
package com.zalveno.ztgarden.fragment.kidonline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.KidOnlineLeChange2Activity;
import com.zalveno.ztgarden.fragment.kidonline.ItemClickListener;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 宝贝在线适配器
 */
public class KidOnlineAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so it is the caller's list. Binding needs each map's state,
     * name and coverPhoto; an online tap also needs monitorid, channelnumber and picquality.
     */
    private ArrayList<Map> dataList;

    protected Context context;

    /**
     * Passed through unchanged as the token extra of every live-view intent.
     */
    private String token = "";

    /**
     * A cover tap sets this to the tapped position plus one, so tapping the first cell stores 1
     * and 0 means no tap yet.
     */
    int selectedPosition = 0;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;

    public KidOnlineAdapter(Context context, ArrayList<Map> dataList, String token) {
        this.context = context;
        this.dataList = dataList;
        this.token = token;
        // Every load shows the main_gray colour while loading, for a null or empty URI and on
        // failure. Images are cached in memory and on disk and decoded as RGB_565, which uses half
        // the bitmap memory of ARGB_8888. Corners are rounded with a 10-pixel radius.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.main_gray)
                .showImageForEmptyUri(R.color.main_gray)
                .showImageOnFail(R.color.main_gray)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
                .build();
    }

    public KidOnlineViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the cell's layout params and
        // leaves attaching the cell to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kid_online_grid_item, parent, false);
        return new KidOnlineViewHolder(view);
    }


    /**
     * Each of the three known states sets the same set of views, so a recycled holder is fully
     * overwritten. Any other state value touches no view and leaves whatever an earlier bind set.
     */
    public void bindItem(KidOnlineAdapter.KidOnlineViewHolder holder, final int position) {

        String url = MapUtils.getString(dataList.get(position), "coverPhoto");
        String state = MapUtils.getString(dataList.get(position), "state");
        if ("1".equals(state)) {
            holder.stateIcon1.setVisibility(View.VISIBLE);
            holder.stateIcon2.setVisibility(View.GONE);
            // Only online cameras load their cover photo.
            imageLoader.displayImage("" + url,
                    holder.coverImage, displayOptions);
            holder.addressText.setText("在线");
            holder.areaText.setText(MapUtils.getString(dataList.get(position), "name"));
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_green_circle);
            holder.addressIcon.setImageDrawable(null);
        } else if ("0".equals(state)) {
            holder.stateIcon1.setVisibility(View.GONE);
            holder.stateIcon2.setVisibility(View.VISIBLE);
            holder.addressText.setText("离线");
            holder.areaText.setText(MapUtils.getString(dataList.get(position), "name"));
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_more_gray_circle);
            holder.addressIcon.setImageResource(R.mipmap.offline);
            // A null URI makes the loader show the gray empty-URI placeholder, which replaces any
            // cover that an earlier online bind put in this recycled view.
            imageLoader.displayImage(null, holder.coverImage, displayOptions);

        } else if ("2".equals(state)) {
            holder.stateIcon1.setVisibility(View.GONE);
            holder.stateIcon2.setVisibility(View.VISIBLE);
            holder.addressText.setText("该摄像头不在直播时间段");
            holder.areaText.setText(MapUtils.getString(dataList.get(position), "name"));
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_more_gray_circle);
            holder.addressIcon.setImageResource(R.mipmap.offline);
            imageLoader.displayImage(null, holder.coverImage, displayOptions);

        }

        // The listener keeps this bind's position and reads the map again at tap time.
        // channelnumber and picquality must be integer text, because Integer.parseInt throws
        // NumberFormatException otherwise.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position + 1;
                String monitorId = MapUtils.getString(dataList.get(position), "monitorid");
                int channelNumber = Integer.parseInt(MapUtils.getString(dataList.get(position), "channelnumber"));
                int picQuality = Integer.parseInt(MapUtils.getString(dataList.get(position), "picquality"));
                String state = MapUtils.getString(dataList.get(position), "state");
                String name = MapUtils.getString(dataList.get(position), "name");

                if ("1".equals(state)) {
                    // The list reference and position go into the static fields before the
                    // activity starts, so other code can still read them after this adapter is
                    // gone.
                    clickedList = dataList;
                    clickedPosition = position;

                    Intent intent = new Intent(context, KidOnlineLeChange2Activity.class);
                    intent.putExtra("token", token);
                    intent.putExtra("monitorid", monitorId);
                    // channelnumber and picquality travel as int extras, so the receiving side
                    // must read them with getIntExtra.
                    intent.putExtra("channelnumber", channelNumber);
                    intent.putExtra("picquality", picQuality);
                    intent.putExtra("name", name);
                    context.startActivity(intent);

                } else if ("0".equals(state)) {
                    ToastUtil.show(context, "摄像头离线");
                } else if ("2".equals(state)) {
                    ToastUtil.show(context, "该摄像头不在直播时间段");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((KidOnlineViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Looks up its views once for each inflated cell. A tap on the cell goes to the shared
     * itemClickListener with the holder's layout position. A tap on coverImage goes to the
     * listener that bindItem sets, because that child consumes the click.
     */
    public static class KidOnlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverImage;
        TextView addressText;
        TextView timeText;
        ImageView stateIcon1;
        ImageView stateIcon2;
        TextView areaText;
        RelativeLayout backgroundLayout;
        ImageView addressIcon;

        public KidOnlineViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.kid_online_item_iv);
            addressText = (TextView) itemView.findViewById(R.id.kid_online_item_address);
            timeText = (TextView) itemView.findViewById(R.id.kid_online_item_time);
            stateIcon1 = (ImageView) itemView.findViewById(R.id.kid_online_item_state1);
            stateIcon2 = (ImageView) itemView.findViewById(R.id.kid_online_item_state2);
            areaText = (TextView) itemView.findViewById(R.id.tv_area);
            backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            addressIcon = (ImageView) itemView.findViewById(R.id.iv_address);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Nothing happens until itemClickListener is set, because it starts as null.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, this.getLayoutPosition());
            }
        }
    }

    /**
     * These fields are static, so every adapter instance shares one listener and one last-tapped
     * list and position.
     */
    private static ItemClickListener itemClickListener;
    public static List<Map> clickedList;
    public static int clickedPosition;

}
