/*
 * Holds a list of maps and answers the count, item and id questions from it. Subclasses only have
 * to build each row in getView, reading rows from dataList and inflating with inflater.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list adapter over rows of server data; subclasses make the row views.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<Map> dataList = new ArrayList<Map>();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself. Callers must call notifyDataSetChanged for a shown
     * list to redraw, and a null list makes the count zero.
     */
    public void setData(List<Map> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when rows are inserted or removed.
        return position;
    }
}
