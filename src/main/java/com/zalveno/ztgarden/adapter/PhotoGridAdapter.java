package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * A grid of teachers whose cells also show the morning sign-in and afternoon sign-out times found
 * under the keys the caller gives, under the name.
 */
public class PhotoGridAdapter extends KidGridAdapter {
    private final List<Map> items;
    private final String amKey;
    private final String pmKey;

    public PhotoGridAdapter(Context context, List<Map> items, String photoKey, String nameKey, String amKey, String pmKey) {
        super(context, items, photoKey, nameKey);
        this.items = items;
        this.amKey = amKey;
        this.pmKey = pmKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.tv_parent)).append("\n" + MapUtils.getString(items.get(position), amKey)
                + "-" + MapUtils.getString(items.get(position), pmKey));
        return view;
    }
}
