/*
 * Feeds a list of ListItem entries to a ListView, one row per entry, showing each entry's text in
 * a row inflated from the popup item layout. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, so the id lookups happen only when a row is first inflated. The row at
 * the last position gets a different background drawable from the rows above it, and the choice is
 * made on every bind.
 */
package com.zalveno.ztgarden.popwindow.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public ListAdapter(Context context,List<ListItem> items,boolean headerEnabled) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.headerEnabled = headerEnabled;
    }

    private Context context;
    private List<ListItem> items;
    private boolean headerEnabled = false;

    /**
     * The list passed to the constructor must be non-null, since getCount, getItem and getView all
     * read it directly.
     */
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id belongs to a slot in the list rather than to a
     * particular item.
     */
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached in a new holder; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_popwindow_item, null);
            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getText());
        // 最后一项使用底部圆角背景
        if ((items.size() - 1) == position) {
            holder.title.setBackground(context.getResources().getDrawable(R.drawable.selector_bottom_half));
        } else {
            // The plain background is set again here so a recycled row that was last shown as the
            // final item does not keep the bottom drawable. With three items, only position 2
            // takes the bottom drawable.
            holder.title.setBackground(context.getResources().getDrawable(R.drawable.list_gray_item));
        }
        return convertView;
    }

    /**
     * 缓存列表项中的控件
     */
    private class ViewHolder {
        TextView title;
        View line;
    }

}
