/*
 * Lets the user drag the current school's classes into a new order and submit that order to the
 * server. loadConfig takes the class list from MainActivity.schoolList at the saved school index,
 * and initViews shows it in a CanDragListView. Each drag moves the item inside classList itself.
 * On confirm, from the title bar text or the bottom bar, the class IDs are collected in their new
 * order and posted with ClassListRequest2, and the result is reported by toast.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ClassListRequest2;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.CanDragListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ClassSortActivity extends CommonActivity {

	private static final String TAG = "ClassSortActivity";
	private String appType;
	private String userId;
	private String schoolId;
	/**
	 * Class IDs in display order, rebuilt from classList on every confirm just before submitSort
	 * reads them.
	 */
	private List<Integer> idsNot = new ArrayList<Integer>();
	private String appKey;
	private String timeSpan;
	private String mobileType;
	private String mobileSerialNumber;
	private CanDragListView sortListView;
	private ClassSortListAdapter sortAdapter;
	private ImageView backButton;
	private List<Map> classList;
	private TextView rightSendText;
	private LinearLayout bottomYesLayout;
	public static boolean isActive = false;
	private Object arrJson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_sort);
		loadConfig();
		initViews();
	}
	@Override
	public void loadConfig() {
		super.loadConfig();
		userId = preferences.getString(PrefKeys.userId, "");
		int tag = preferences.getInt(PrefKeys.schoolTag, 0);
		schoolId = preferences.getString(PrefKeys.schoolId + tag, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 userInfo = new UserInfo2();
		appType = userInfo.getUserId();
		appKey = userInfo.getSchoolId();
		timeSpan = userInfo.getClassId();
		mobileType = userInfo.getRoleId();
		// The cast does not copy, so classList is the same List object that
		// MainActivity.schoolList holds, and reordering here changes that entry too. The tag must
		// be a valid index into schoolList.
		classList = (List<Map>) MainActivity.schoolList.get(tag).get("classlist");
	}
	@Override
	public void initViews() {
		super.initViews();
		setTitleText(getResources().getString(R.string.home_ClassSorting));
		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightSendText = (TextView) findViewById(R.id.title_bar_right_send);
		rightSendText.setText(getResources().getString(R.string.home_ConfirmTheOrder));
		rightSendText.setOnClickListener(this);
		sortListView = (CanDragListView)findViewById(R.id.lv_class_sort);
		sortAdapter = new ClassSortListAdapter(context);
		sortAdapter.setData(classList);
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnChangeListener(new CanDragListView.OnChangeListener() {
			@Override
			public void onChange(int from, int to) {
				// Moving by adjacent swaps shifts the rows in between by one. For from=1 and to=3,
				// swap(1,2) and then swap(2,3) put the dragged item at 3, and the old items 2 and
				// 3 move up to 1 and 2. When from equals to, nothing moves.
				if(from < to){
					for(int i = from; i < to ; i++){
						Collections.swap(classList,i,i+1);
					}
				}else if(from > to){
					for(int i = from; i > to; i--){
						Collections.swap(classList,i,i-1);
					}
				}
				//更新排序
				sortAdapter.notifyDataSetChanged();
			}
		});
		bottomYesLayout = (LinearLayout) findViewById(R.id.ll_bottom_yes);
		bottomYesLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both confirm controls run the same steps: collect the IDs and then submit.
			case R.id.ll_bottom_yes:
				//刷新排序
				sortAdapter.notifyDataSetChanged();
				//获取排序后的数据
				idsNot.clear();
				for (int i = 0; i < classList.size(); i++) {
					String classid = MapUtils.getString(classList.get(i), "classID");
					// parseInt throws NumberFormatException for a non-numeric classID; nothing
					// here catches it, so the click fails before submitSort runs.
					int IdName = Integer.parseInt(classid);
					idsNot.add(IdName);
				}
				//提交排序
				submitSort();
				break;
			case R.id.title_bar_right_send:
				//刷新排序
				sortAdapter.notifyDataSetChanged();
				//获取排序后的数据
				idsNot.clear();
				for (int i = 0; i < classList.size(); i++) {
					String classid = MapUtils.getString(classList.get(i), "classID");
					int IdName = Integer.parseInt(classid);
					idsNot.add(IdName);
				}
				//提交排序
				submitSort();
				break;
			default:
				break;

		}
	}

	/**
	 * 提交排序
	 */
	private void submitSort() {
		// Posts idsNot as it stands when the request is built. The local order is kept whether or
		// not the server accepts it.
		new HttpTask(context, new ClassListRequest2(userId, schoolId, appType, appKey, timeSpan, mobileType,
				idsNot, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
			@Override
			public void onResponse(String data) {
				Map contentList = JsonUtil.fromJson(data, Map.class);
				// The status is read separately so that "-11", which checkStatus does not treat as
				// success, can open the login-elsewhere warning instead of the failure toast.
				String status = MapUtils.getString(contentList, "status");
				if (ApiClient.checkStatus(contentList)) {
					ToastUtil.show(context, "班级排序成功！");
				} else if ("-11".equals(status)) {
					Navigator.showLoginElsewhereWarning(context, contentList);
				} else {
					ToastUtil.show(context, "班级排序失败！");
				}
			}
		}).start();
	}
	/**
	 * Row labels are the 0-based position, so the first class shows 0.
	 */
	class ClassSortListAdapter extends BaseListAdapter{
		public ClassSortListAdapter(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassSortItemHolder classSortItemHolder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.class_sort_item,null);
				classSortItemHolder = new ClassSortItemHolder();
				classSortItemHolder.numberView = (TextView) convertView.findViewById(R.id.tv_class_sort_num);
				classSortItemHolder.nameView = (TextView) convertView.findViewById(R.id.tv_class_sort_name);
				classSortItemHolder.iconLayout = (LinearLayout) convertView.findViewById(R.id.ll_class_sort_image);
				classSortItemHolder.sortLayout = (LinearLayout) convertView.findViewById(R.id.ll_sort);
				convertView.setTag(classSortItemHolder);
			}else{
				classSortItemHolder = (ClassSortItemHolder) convertView.getTag();
			}
			// Both branches are needed because rows are recycled: a view used for the first row
			// must be made visible again when it is reused for another position.
			if (position == 0) {
				classSortItemHolder.sortLayout.setVisibility(View.GONE);
			} else {
				classSortItemHolder.sortLayout.setVisibility(View.VISIBLE);
			}
			classSortItemHolder.numberView.setText(position + "");
			classSortItemHolder.nameView.setText(MapUtils.getString(dataList.get(position), "className"));
			return convertView;
		}
	}
	class ClassSortItemHolder{
		TextView numberView;
		TextView nameView;
		LinearLayout iconLayout;
		LinearLayout sortLayout;
	}
	@Override
	public void onSetup() {
		super.onSetup();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
	}
}
