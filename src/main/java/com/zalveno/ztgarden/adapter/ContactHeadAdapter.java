/*
 * Renders a selectable list of heads and names where each row's map keys depend on role: "teacher"
 * reads PhotoUrl and Name, and any other role reads kidPhoto and kidName. Photo values are turned
 * into full URLs through ImageUrlHelper before the cached image loader shows them. A tick icon
 * marks a row when its position appears in either of the two position lists the caller supplies.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.common.ImageUrlHelper;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactHeadAdapter extends BaseAdapter {
    private Context context;
    private List<Map> items;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ArrayList<Integer> selectedPositions;
    private ArrayList<Integer> checkedPositions;
    private String role;

    /**
     * Both position lists are held by reference, so the caller can change the selection in place
     * and then refresh the adapter.
     */
    public ContactHeadAdapter(List<Map> items, ArrayList<Integer> selectedPositions, ArrayList<Integer> checkedPositions, Context context, String role){
        this.items = items;
        this.selectedPositions = selectedPositions ;
        this.checkedPositions = checkedPositions;
        this.context = context;
        this.role = role;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_man) // resource or drawable
                .showImageForEmptyUri(R.mipmap.head_man) // resource or drawable
                .showImageOnFail(R.mipmap.head_man) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers cannot fetch a row's map through getItem; they must index their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so the tick icon falls back to the layout's
        // default unless a match below sets it; the iv_more arrow is always hidden in this list.
        View view = View.inflate(context, R.layout.send_object_list_item, null);
        CircleImageView head = (CircleImageView) view.findViewById(R.id.iv_head);
        ImageView selected = (ImageView) view.findViewById(R.id.iv_selected);
        TextView name = (TextView) view.findViewById(R.id.tv_class_name);
        ((ImageView) view.findViewById(R.id.iv_more)).setVisibility(View.GONE);

        if ("teacher".equals(role)){
            String nurl = MapUtils.getString(items.get(position), "PhotoUrl");
            // Only a real value is expanded; null, the text "null" and "" go to the loader as they
            // are, and a null becomes "null" through the concatenation below.
            if (nurl != null && !"null".equals(nurl) && !"".equals(nurl)){
                nurl = ImageUrlHelper.getImageUrl(nurl);
            }
            imageLoader.displayImage(""+nurl, head, options);
            name.setText(MapUtils.getString(items.get(position), "Name"));
        }else{
            String nurl =  MapUtils.getString(items.get(position), "kidPhoto");
            if (nurl != null && !"null".equals(nurl) && !"".equals(nurl)){
                nurl = ImageUrlHelper.getImageUrl(nurl);
            }
            imageLoader.displayImage(""+nurl, head, options);
            name.setText(MapUtils.getString(items.get(position), "kidName"));
        }
        // get(i) is unboxed to int, so this compares values, e.g. selected [2, 5] with position 5
        // sets the tick; a match in either list is enough, and a match in both just sets the same
        // icon twice.
        for (int i=0;i<selectedPositions.size();i++){
            if (position==selectedPositions.get(i)){
                selected.setImageResource(R.mipmap.icon_xuanze);
            }
        }
        for (int j=0;j<checkedPositions.size();j++){
            if (position == checkedPositions.get(j)){
                selected.setImageResource(R.mipmap.icon_xuanze);
            }
        }
        return view;
    }
}
