/*
 * Shows each contact map in a reused grid cell as its name and mobile number on two lines. It
 * relies on BaseListAdapter for count and item lookup.
 */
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
 * Grid of a kid's contacts (relationship maps): each shows the contact's name and mobile.
 */
public class ContactGridAdapter extends BaseListAdapter {

    /**
     * The raw List goes straight to setData, so every element is expected to be a Map.
     */
    public ContactGridAdapter(Context context, List contacts) {
        super(context);
        setData(contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is, and only new cells are inflated; attaching to
            // the parent is left to the grid.
            convertView = inflater.inflate(R.layout.kid_grid_item, parent, false);
        }
        // Each call sets only the text, name then a newline then mobile, so no other part of a
        // recycled cell is refreshed.
        Map contact = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_parent)).setText(
                MapUtils.getString(contact, "name") + "\n" + MapUtils.getString(contact, "mobile"));
        return convertView;
    }
}
