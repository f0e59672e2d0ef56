package com.zalveno.ztgarden.fragment.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class TeacherGridAdapter extends BaseAdapter {
	private List<Map> items;
	 protected d_2 imageLoader = d_2.a();
	  private String reservedText;
	  private String reservedLabel;
	  protected Context context;
	  private c_2 displayOptions;

	  public TeacherGridAdapter(Context context, List<Map> items)
	  {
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
	  public int getCount()
	  {
	    // Follows the current size of the list passed to the constructor; a null list throws here.
	    return this.items.size();
	  }

	  public Object getItem(int position)
	  {
	    // Always returns null, so callers must read rows from the list they passed in.
	    return null;
	  }

	  public long getItemId(int position)
	  {
	    return position;
	  }

	  public View getView(int position, View convertView, ViewGroup parent)
	  {
		  // A new row is inflated on every call rather than reusing convertView. The kid grid
		  // layout is shared, so its iv_parent and tv_parent ids are used.
		  View view = View.inflate(this.context, R.layout.myinfofragment_kid_grid_item, null);
	      
	      CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_parent);
	      TextView tv_name = (TextView) view.findViewById(R.id.tv_parent);
	      String imgUrl = MapUtils.getString(items.get(position), "photoUrl");
	      // Prefixing "" turns a missing photoUrl into the text "null" rather than passing null.
	      imageLoader.a(""+imgUrl, iv_head, displayOptions);
	      tv_name.setText(MapUtils.getString(items.get(position), "teacherName"));
	      return view;
	    }    
}
