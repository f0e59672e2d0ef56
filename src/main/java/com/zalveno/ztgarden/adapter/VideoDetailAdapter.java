/*
 * Lists video entries as rows of thumbnail, name and formatted time. getView inflates a fresh row
 * and holder on each call, ignoring the recycled view. bindView then fills the row from the
 * VideoInfo at that position.
 */
package com.zalveno.ztgarden.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.signup.list.DateFormatter;
import com.zalveno.ztgarden.util.VideoInfo;
import com.zalveno.ztgarden.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "ViewHolder"})
public class VideoDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<VideoInfo> items = new ArrayList<>();

	public VideoDetailAdapter(Context context, List<VideoInfo> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	// Swaps the backing list without notifying the view, so callers refresh the adapter to see the
	// change. Returns the list it was given.
	public List<VideoInfo> setItems(List<VideoInfo> items) {
		this.items = items;
		return items;
	}

	@Override
	public int getCount() { return items.size(); }

	public VideoInfo getVideo(int i) { return items.get(i); }

	@Override
	public long getItemId(int i) { return i; }

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The passed-in view is replaced, so each call does a full inflate and three findViewById
		// lookups. The holder stored as the tag is read back only within this same call.
		view = inflater.inflate(R.layout.video_detail_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.thumbnail = view.findViewById(R.id.image);
		viewHolder.nameText = view.findViewById(R.id.name);
		viewHolder.timeText = view.findViewById(R.id.time);
		view.setTag(viewHolder);
		VideoInfo item = getVideo(i);
		bindView(item, (ViewHolder) view.getTag());
		return view;
	}

	@Override
	public Object getItem(int i) { return getVideo(i); }

	private void bindView(VideoInfo item, ViewHolder adapter) {
		// The thumbnail comes from BitmapLoader.loadBitmap on the item's path each time the row is
		// bound.
		adapter.thumbnail.setImageBitmap(BitmapLoader.loadBitmap(item.getPath()));
		adapter.nameText.setText(item.getName());
		adapter.timeText.setText(DateFormatter.formatTime(item.getTime()));
	}

	protected class ViewHolder {
		private ImageView thumbnail;
		private TextView nameText;
		private TextView timeText;
	}

}
