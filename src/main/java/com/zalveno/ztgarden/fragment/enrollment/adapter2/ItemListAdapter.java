/*
 * Binds each template map in dataList to a recycled row that shows its templateName and a pressed
 * or default check image. setChosen stores the chosen map and redraws the list, and getChosen
 * hands it back.
 */
package com.zalveno.ztgarden.fragment.enrollment.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.Map;

/**
 * The templates of the template grid, each by its name, the chosen one marked.
 */
public class ItemListAdapter extends BaseListAdapter {

    private Map chosen;

    public ItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.title_style_list_item, null);
            holder = new ItemViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_style);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.titleView.setText(MapUtils.getString(dataList.get(position), "templateName"));
        // The match uses ==, so only the very map passed to setChosen is marked; an equal map that
        // is a different object shows the default image.
        holder.badgeView.setImageResource(dataList.get(position) == chosen
                ? R.mipmap.inspection_btn_press : R.mipmap.inspection_btn_default);
        return convertView;
    }

    /**
     * notifyDataSetChanged redraws the rows so the mark moves at once; passing null clears the
     * mark from every row.
     */
    public void setChosen(Map template) {
        chosen = template;
        notifyDataSetChanged();
    }

    public Map getChosen() {
        return chosen;
    }

    class ItemViewHolder {
        ImageView photoView;
        ImageView coverView;
        TextView titleView;
        TextView subtitleView;
        TextView dateView;
        ImageView badgeView;
    }

}
