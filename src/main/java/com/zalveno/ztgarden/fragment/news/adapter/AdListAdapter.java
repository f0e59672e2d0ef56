package com.zalveno.ztgarden.fragment.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * 广告图片list adapter
 */

public class AdListAdapter extends BaseAdapter {

	private List<Map> items;
	protected d_2 imageLoader = d_2.a();
    protected Context context;
    private c_2 displayOptions;

    public AdListAdapter(Context context,List<Map> items) {
        this.items = items;
        this.context = context;
    	displayOptions =  new c_2.a_2()
                .d(R.mipmap.head_man)
                .b(true)
                .d(true)
                .e(true)
                .a(Bitmap.Config.RGB_565)
                .a(new com.e.a.b.c.c_2(0))
                .d();
    }

	
	@Override
	public int getCount() {
		// The list is held by reference, so edits to it show after notifyDataSetChanged; a null
		// list throws here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers must read rows from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView. The delete icon is
        // looked up but gets no listener here.
        View view = View.inflate(context, R.layout.modify_teacher_adlist_item, null);
        ImageView iv = (ImageView)view.findViewById(R.id.iv_adlist);
        ImageView ivdel = (ImageView)view.findViewById(R.id.iv_delete);

        String imgUrl = MapUtils.getString(items.get(position), "pictureUrl");
        // Prefixing "" turns a missing pictureUrl into the text "null" rather than passing null.
        imageLoader.a("" + imgUrl, iv, displayOptions);
        return view;
    }
}
