/*
 * Lists teachers with a round photo and a name, using the same cell layout as the kid grid. Each
 * row reads its photo from the map's "photoUrl" entry, loaded through the shared image loader, and
 * its name from "teacherName". The constructor also creates an AppHelper from the context and
 * builds one set of display options for every row. These options cache in memory and on disk,
 * decode as RGB_565 and show the default head image when a load fails.
 */
package com.zalveno.ztgarden.fragment.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.AppHelper;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class TeacherListAdapter extends BaseAdapter {

    /**
     * One map per row; getCount and getView read it as given, so later changes show once the list
     * redraws.
     */
    private List<Map> items;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private String reservedText;
    private String reservedLabel;
    protected Context context;
    private AppHelper helper;
    private DisplayImageOptions displayOptions;

    public TeacherListAdapter(Context context, List<Map> items) {
        this.items = items;
        this.context = context;
        this.helper = new AppHelper(this.context);
        // Built once per adapter instead of per row, so each row shares the same caching and
        // fallback.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.head_man)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                .build();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row without a parent instead of reusing convertView.
        View view = View.inflate(this.context, R.layout.myinfofragment_kid_grid_item, null);

        CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_parent);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_parent);
        String imgUrl = MapUtils.getString(items.get(position), "photoUrl");
        // If getString returns null, the concatenation passes the text "null" rather than null to
        // the loader.
        imageLoader.displayImage("" + imgUrl, iv_head, displayOptions);
        // TextView treats a null name as empty text, so a row without "teacherName" shows no
        // caption.
        tv_name.setText(MapUtils.getString(items.get(position), "teacherName"));
        return view;
    }
}
