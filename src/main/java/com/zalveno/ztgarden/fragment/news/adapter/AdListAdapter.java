/*
 * Shows a list of ad pictures: each row is inflated from the ad list item layout, and its image
 * view is filled by the shared Universal Image Loader from the row map's "pictureUrl" entry. The
 * constructor builds one set of display options that every row reuses. These options cache in
 * memory and on disk, decode as RGB_565 and show the default head image when a load fails.
 */
package com.zalveno.ztgarden.fragment.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * 广告图片list adapter
 */

public class AdListAdapter extends BaseAdapter {

	/**
	 * One map per row; its size is the row count and its "pictureUrl" entry is the picture to
	 * load.
	 */
	private List<Map> items;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Context context;
    private DisplayImageOptions displayOptions;

    public AdListAdapter(Context context,List<Map> items) {
        this.items = items;
        this.context = context;
    	// A corner radius of 0 in RoundedBitmapDisplayer leaves the picture with square corners.
    	displayOptions =  new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.head_man)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                .build();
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
		// The id is just the position, so it follows the row's place, not the map it shows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds its row from a new inflation with no parent instead of from
        // convertView.
        View view = View.inflate(context, R.layout.modify_teacher_adlist_item, null);
        ImageView iv = (ImageView)view.findViewById(R.id.iv_adlist);
        ImageView ivdel = (ImageView)view.findViewById(R.id.iv_delete);

        String imgUrl = MapUtils.getString(items.get(position), "pictureUrl");
        // If getString gives null, concatenating it with an empty string turns it into the text
        // "null", so the loader is never handed null itself.
        imageLoader.displayImage("" + imgUrl, iv, displayOptions);
        return view;
    }
}
