package com.zalveno.ztgarden.fragment.enrollment.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.adapter.BaseListAdapter;

public class ItemListAdapter extends BaseListAdapter {

    public ItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Views of one row: photo, cover and badge images plus title, subtitle and date text.
     */
    class ItemViewHolder {
        ImageView photoView;
        ImageView coverView;
        TextView titleView;
        TextView subtitleView;
        TextView dateView;
        ImageView badgeView;
    }

}
