/*
 * Lists time ranges in a dialog, one text row per map, showing its "start" and "end" values joined
 * by a hyphen.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

public class TimeRangeAdapter extends BaseAdapter {
    protected Context context;
    private List<Map> items;

    public TimeRangeAdapter(Context context, List<Map> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; use the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated on every call, e.g. start "08:00" and end "09:30" show as
        // "08:00-09:30".
        View view = View.inflate(context, R.layout.listview_dialog_item,null);
        ((TextView)view.findViewById(R.id.tv_dialog_item)).setText(MapUtils.getString(items.get(position), "start")+"-"+MapUtils.getString(items.get(position), "end"));
        return view;
    }
}
