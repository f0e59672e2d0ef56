/*
 * Reads each cell's photo and name through the key names given at construction. The same grid
 * therefore serves maps with different field names. The photo value is passed to the shared
 * ImageLoader as an image address. The selection is a single index that getView compares on each
 * draw. Subclasses build on getView to add text or change the marking.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * A grid of people (kids or teachers): each cell shows the photo and the name found under the
 * keys the caller gives; the cell picked last is marked.
 */
public class KidGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map> items;
    private final String photoKey;
    private final String nameKey;
    /**
     * -1 matches no position, so nothing is marked until a position is set.
     */
    private int selectedPosition = -1;

    public KidGridAdapter(Context context, List<Map> items, String photoKey, String nameKey) {
        this.context = context;
        this.items = items;
        this.photoKey = photoKey;
        this.nameKey = nameKey;
    }

    /**
     * Only stores the index. The mark moves when the grid next draws, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new cell is inflated without a parent; a recycled one is reused.
            convertView = View.inflate(context, R.layout.kid_grid_item, null);
        }
        CircleImageView photo = (CircleImageView) convertView.findViewById(R.id.iv_parent);
        ImageLoader.getInstance().displayImage(MapUtils.getString(items.get(position), photoKey), photo);
        ((TextView) convertView.findViewById(R.id.tv_parent)).setText(MapUtils.getString(items.get(position), nameKey));
        // The background is set on each call, not only when marking. Otherwise a recycled cell
        // would keep the mark of the position it showed before.
        convertView.setBackgroundResource(position == selectedPosition ? R.color.main_color : android.R.color.transparent);
        return convertView;
    }
}
