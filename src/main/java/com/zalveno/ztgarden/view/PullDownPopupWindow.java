package com.zalveno.ztgarden.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.util.AppHelper;
import com.zalveno.ztgarden.util.MapUtils;

import java.util.List;
import java.util.Map;

public class PullDownPopupWindow extends PopupWindow {
	/**
	 * Only one of these two adapters is created, depending on the type given to the constructor.
	 */
	private SchoolListAdapter schoolAdapter;
	private ClassListAdapter classAdapter;
	protected AppHelper prefs;
	/**
	 * Caches a row's name TextView in the row's tag so a recycled row skips findViewById; both
	 * adapters use it, as they inflate the same item layout.
	 */
	class ViewHolder {

		TextView name;

	}

	/**
	 * context is cast to Activity for the dimming, so it has to be one; each map in list is read
	 * by the keys "schoolID", "schoolName" or "className".
	 */
	public PullDownPopupWindow(final Context context, View parent, final List<Map> list, final String type) {
		prefs = new AppHelper(context);
		View view = View.inflate(context, R.layout.pull_down_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Dims the activity behind the popup. Every item-click path sets the alpha back to 1, and
		// so does any other dismissal, such as the Back key.
		setBackgroundAlpha((Activity) context, 0.5f);
		setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				setBackgroundAlpha((Activity) context, 1f);
			}
		});
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		update();

		// A tap on the panel itself, outside the list rows, closes the window.
		ll_popup.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dismiss();
				PullDownPopupWindow.this.setBackgroundAlpha((Activity) context, 1f);
			}
		});

		ListView listview = (ListView) view.findViewById(R.id.pull_down_listview);

		if ("school".equals(type)) {
			schoolAdapter = new SchoolListAdapter(context);
			schoolAdapter.setData(list);
			listview.setAdapter(schoolAdapter);
			listview.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The preferences are written before the broadcast, so a receiver reading
					// them gets the new school, on its first class.
					prefs.putInt(PrefKeys.schoolTag, arg2);
					prefs.putInt(PrefKeys.classTag, 0);
					// The clicked position picks the map in list whose "schoolID" becomes the
					// stored school id.
					String schoolId = MapUtils.getString(list.get(arg2), "schoolID");
					prefs.putString(PrefKeys.schoolId, schoolId);
					Intent intent = new Intent();
					intent.setAction("change.school.kidfragment");
					context.sendBroadcast(intent);
					dismiss();
					PullDownPopupWindow.this.setBackgroundAlpha((Activity) context, 1f);
				}
			});
		} else if (("class").equals(type.split("-")[0])) {
			classAdapter = new ClassListAdapter(context);
			classAdapter.setData(list);
			listview.setAdapter(classAdapter);
			listview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The class index is stored before any broadcast, so receivers that read it
					// get the new class; an unmatched suffix still stores it but sends nothing and
					// leaves the window open.
					prefs.putInt(PrefKeys.classTag, arg2);
					if ("homework".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.homeworkactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("notify".equals(type.split("-")[1])) {
						// For notify two actions are sent, one for the activity and one for its
						// fragment.
						Intent intent = new Intent();
						intent.setAction("change.class.schoolnotifyactivity");
						context.sendBroadcast(intent);
						Intent intent2 = new Intent();
						intent2.setAction("change.class.schoolnotifyfragment");
						context.sendBroadcast(intent2);
						dismiss();
					} else if ("document".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.documentmanageactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("medicine".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.documentmedicineactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("kidattendance".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.kidattendanceactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("monthreports".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.monthreportsactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("todayattendancedetail".equals(type.split("-")[1])) {
						// This suffix sends three actions, the activity's and two fragments'.
						Intent intent = new Intent();
						intent.setAction("change.class.todayattendancedetailactivity");
						context.sendBroadcast(intent);

						Intent intent2 = new Intent();
						intent2.setAction("change.class.qiandaofragment");
						context.sendBroadcast(intent2);
						Intent intent4 = new Intent();
						intent4.setAction("change.class.qiantuifragment");
						context.sendBroadcast(intent4);
						dismiss();
					} else if ("email".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.principalmailactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("communicate".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.communicatefragment");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("classcircle".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.classcirclefragment");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("routing".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.routinginspectionactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("routinghistory".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.routinginspectionnotesactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("mealset".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.mealsetmanageactivity");
						context.sendBroadcast(intent);
						dismiss();
					} else if ("dynamic".equals(type.split("-")[1])) {
						Intent intent = new Intent();
						intent.setAction("change.class.DocumentManageActivity");
						context.sendBroadcast(intent);
						dismiss();
					} 
					// Restores full brightness after every branch, including an unmatched suffix.
					PullDownPopupWindow.this.setBackgroundAlpha((Activity) context, 1f);
				}
			});
		}

	}

	private class SchoolListAdapter extends BaseListAdapter {

		public SchoolListAdapter(Context context) {
			super(context);
		}

		/**
		 * Inflates a row only when no recycled view is passed in; otherwise it takes the holder
		 * back from the tag.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pull_down_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.pull_down_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The string concatenation turns a missing "schoolName" into the text "null" rather
			// than failing.
			holder.name.setText("" + dataList.get(position).get("schoolName"));

			return convertView;
		}
	}

	private class ClassListAdapter extends BaseListAdapter {

		public ClassListAdapter(Context context) {
			super(context);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pull_down_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.pull_down_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Same as the school rows, but shows the map's "className".
			holder.name.setText("" + dataList.get(position).get("className"));
			return convertView;
		}
	}

	// 设置背景透明度并使背景变暗
	public void setBackgroundAlpha(Activity context, float bgAlpha) {
		// Changes the activity window's own alpha, not the popup's: 0.5 makes it half transparent
		// and 1 restores it; the edited attributes only apply once they are passed back to
		// setAttributes.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// FLAG_DIM_BEHIND is added on every call, including the restoring ones with alpha 1.
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

}
