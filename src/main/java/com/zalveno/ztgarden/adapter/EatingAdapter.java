/*
 * Shows a grid of people from a list of maps, each cell with an avatar, a name, a paid or unpaid
 * fee badge and an optional halal marker. The caller supplies the map keys for the avatar URL and
 * the name, while the fee and halal keys are fixed in the code.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class EatingAdapter extends BaseAdapter {
    protected Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private List<Map> items;
    private String nameKey, avatarKey;

    public EatingAdapter(Context context, List<Map> items, String avatarkey, String namekey) {
        this.items = items;
        this.context = context;
        this.avatarKey = avatarkey;
        this.nameKey = namekey;
        // No memory or disk caching, RGB_565 bitmaps and a corner radius of 0, so avatars are
        // reloaded on each view and drawn without rounding.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head_man).showImageForEmptyUri(R.mipmap.head_man)
                .showImageOnFail(R.mipmap.head_man).cacheInMemory
                        (false).cacheOnDisk(false).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer
                (new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0)).build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must use the list passed to the constructor
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is never reused.
        View view = View.inflate(context, R.layout.eating_grid_item, null);
        CircleImageView iv_parent = (CircleImageView) view.findViewById(R.id.iv_parent);
        TextView tv_parent = (TextView) view.findViewById(R.id.tv_parent);
        ImageView iv_qingzhen = (ImageView) view.findViewById(R.id.iv_qingzhen);
        ImageView iv_fee = (ImageView) view.findViewById(R.id.iv_fee);
        String url = MapUtils.getString(items.get(position), avatarKey);
        imageLoader.displayImage(url + "", iv_parent, displayOptions);
        String name = MapUtils.getString(items.get(position), nameKey);
        tv_parent.setText(name);
        String str_ismealfee = MapUtils.getString(items.get(position), "ismealfee");
        // An empty ismealfee hides the badge; otherwise it must be an integer string, where 1
        // shows the paid icon and any other number the unpaid one.
        if ("".equals(str_ismealfee)) {
            iv_fee.setVisibility(View.GONE);
        } else {
            int ismealfee = Integer.parseInt(str_ismealfee);
            if (ismealfee == 1) {
                iv_fee.setImageResource(R.mipmap.icon_yifukuan);
            } else {
                iv_fee.setImageResource(R.mipmap.icon_weifukuan);
            }
        }
//	 IsHalalFood int 0：否 1：是
        String str_ishalal = MapUtils.getString(items.get(position), "IsHalalFood");
        if ("".equals(str_ishalal)) {
            iv_qingzhen.setVisibility(View.GONE);
        } else {
            int ishalal = Integer.parseInt(str_ishalal);
            // Any nonzero IsHalalFood shows the marker; 0 leaves the layout's default visibility,
            // and an empty value hides it.
            if (ishalal != 0) {
                iv_qingzhen.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
