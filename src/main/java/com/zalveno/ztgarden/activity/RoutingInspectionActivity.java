/*
 * Shows today's inspection sites for the selected class and their completion status. The class
 * list is read from MainActivity.schoolList at the saved school index, and the class itself is
 * chosen by the classTag preference. loadInspectionList runs on every onResume and whenever the
 * "change.class.routinginspectionactivity" broadcast arrives. The receiver re-reads classTag
 * before reloading. Tapping a row opens RoutingInspectionDetailActivity, the pull-down button
 * opens PullDownPopupWindow with the class list, and the right title button opens the inspection
 * history.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.ClassDateRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.PullDownPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RoutingInspectionActivity extends CommonActivity {
	private ImageButton backButton;		//标题栏返回按钮
	private ListView listView;		//巡检列表
	private InspectionAdapter adapter;		//巡检列表适配器
	private TextView rightButton;		//历史记录按钮
	private ImageView pullDownButton;	//下拉栏
	private String userId;			//用户id
	private String schoolId;		//用户所选学校id
	private String classId;				//班级id
	private String mobileType;				//手机类型
	private String appType;			//APP类型
	private String appKey;			//APP密钥
	private String timeSpan;			//时间戳
	private String mobileSerialNumber;			//标识码
	private List<Map> classList;		//class列表
	/**
	 * Set once in initData in yyyy-MM-dd form and sent as the request date. It is not updated by
	 * onResume or by the receiver.
	 */
	private String date = "";
	private String className;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routing_inspection);
		initData();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("change.class.routinginspectionactivity");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// sent inside the app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(this.changeClassReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this.changeClassReceiver,filter);
		}
	}

	//changeClass的响应
	private BroadcastReceiver changeClassReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The receiver ignores the intent's contents and reads classTag instead, so the
				// sender must save the new class index before broadcasting. An index outside
				// classList throws, the exception is caught, and the current class stays in place.
				int savedClassIndex = preferences.getInt(PrefKeys.classTag,0);		//所选择的班级ID
				classId = MapUtils.getString(classList.get(savedClassIndex),"classID");
				className = MapUtils.getString(classList.get(savedClassIndex),"className");
				setPullDownTitle(className +"的巡检");		//设置标题栏内容：xxx的巡检
				loadInspectionList();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	//数据初始化：class列表等
	@Override
	public void initData() {
		super.initData();
		userId = preferences.getString(PrefKeys.userId, "");
		int savedSchoolIndex = preferences.getInt(PrefKeys.schoolTag,0);		//所选择的学校ID
		schoolId =preferences.getString(PrefKeys.schoolId + savedSchoolIndex, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 info2 =new UserInfo2();
		appType = info2.getRole();
		appKey = info2.getPhone();
		timeSpan = info2.getName();
		// mobileType comes from UserInfo2.getUserId() and is sent in ClassDateRequest.
		mobileType = info2.getUserId();
		Date date = new Date();		//获取当前日期：年月日
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		this.date = sFormat.format(date);
		//从MainActivity中获取班级列表：所有班级的classID和className
		classList = (List<Map>) MainActivity.schoolList.get(savedSchoolIndex).get("classlist");
		// With the default index 0 the first class in the list is used. The same lookup runs again
		// in changeClassReceiver.
		int savedClassIndex = preferences.getInt(PrefKeys.classTag,0);		//所选择的班级ID
		classId = MapUtils.getString(classList.get(savedClassIndex),"classID");
		className = MapUtils.getString(classList.get(savedClassIndex),"className");
	}

	//具体布局
	@Override
	public void initView() {
		super.initView();
		
		// The title is the class name followed by the inspection string resource. The receiver
		// later uses a literal suffix instead.
		this.setPullDownTitle(className + this.getResources().getString(R.string.home_Inspection));	//标题栏文字：巡检
		this.backButton = (ImageButton) this.findViewById(R.id.title_bar_back);			//标题栏返回键
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.rightButton = (TextView) this.findViewById(R.id.title_bar_right_send);		//标题栏右侧发送键
		rightButton.setText("历史记录");		//右侧发送键内容为历史记录
		this.pullDownButton = (ImageView) this.findViewById(R.id.title_bar_pull_down);	//标题栏下拉键
		this.pullDownButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);
		
		this.listView = (ListView) this.findViewById(R.id.lv_routing_inspection);		//巡检项目列表
		// The adapter is created here but only attached to the list in the response callback.
		this.adapter = new InspectionAdapter(context);		//适配器初始化
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.loadInspectionList();
	}
	
	//获取今日巡检列表
	private void loadInspectionList() {
		HttpTask task = new HttpTask(context, new ClassDateRequest(userId, schoolId, classId, appType, date, appKey, timeSpan, mobileType, mobileSerialNumber),
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String data) {
						Map dataMap = JsonUtil.fromJson(data,Map.class);
						String status = MapUtils.getString(dataMap, "status");
						try {
							if (ApiClient.checkStatus(dataMap)) {
								// The rows are in the "inspectionList" entry of the response's
								// "data" object.
								Map map = MapUtils.normalizeMap((Map)dataMap.get("data") );
								List<Map> list = MapUtils.normalizeList((List)map.get("inspectionList"));
								adapter.setData(list);
								// The adapter is attached again after every successful response,
								// which rebuilds the list's rows.
								listView.setAdapter(adapter);
							}else if ("-11".equals(status)) {
								Navigator.showLoginElsewhereWarning(context,dataMap);
							}else {
								ToastUtil.show(context, "获取巡检列表失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
		task.start();
	}
	
	//巡检项目列表适配器
	class InspectionAdapter extends BaseListAdapter {

		public InspectionAdapter(Context context) {
			super(context);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			InspectionViewHolder holder = null;
			// New row views are inflated only when no recycled view is passed in. Otherwise their
			// holder is taken back from the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.routing_inspection_list_item, null);
				holder = new InspectionViewHolder();
				holder.inspectionNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_inspection_name);
				holder.addressText = (TextView) convertView.findViewById(R.id.item_address);
				holder.statusText = (TextView) convertView.findViewById(R.id.is_inspection);
				holder.projectLayout = (LinearLayout) convertView.findViewById(R.id.ll_inspection_project);
				convertView.setTag(holder);
			} else {
				holder = (InspectionViewHolder) convertView.getTag();
			}
			//复用的视图也要记录当前位置
			holder.inspectionNameLayout.setTag(position);
			final String inspectionName =dataList.get(position).get("InspectionName")+"";	//巡检地点名字
			holder.addressText.setText(inspectionName);
			// Only an "isover" value of "0" is shown as not finished. Any other value, including a
			// missing one, is shown as finished.
			if ("0".equals(MapUtils.getString(dataList.get(position), "isover"))) {
				holder.statusText.setTextColor(RoutingInspectionActivity.this.getResources().getColor(R.color.tuition_assistant_done));
				holder.statusText.setText("今日未检查完毕");
			}else {
				holder.statusText.setTextColor(RoutingInspectionActivity.this.getResources().getColor(R.color.content_text));
				holder.statusText.setText("今日已检查完毕");
			}
			
			holder.inspectionNameLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is read from the tag set on each getView call, so a recycled
					// row view reports the row it currently shows.
					int position2 =  (Integer) v.getTag();
					List<Map> inspectionprojectList = MapUtils.normalizeList((List)dataList.get(position2).get("inspectionprojectList"));
					RoutingInspectionDetailActivity.open(RoutingInspectionActivity.this, dataList.get(position), inspectionprojectList, inspectionName,"now");
				}
			});
			
			return convertView;
		}
	}

	class InspectionViewHolder {
		LinearLayout inspectionNameLayout;		//项目的具体一项
		TextView addressText;		//巡检地点名字
		TextView statusText;		//巡检状态：已巡检完成或未巡检完成
		LinearLayout projectLayout;
	}
	
	//点击相应：三个点（下拉）、历史记录
	@Override
	public void onClick(View v) {
		// Any other clicked id falls through without action, and super.onClick is not called.
		switch(v.getId()){
		case R.id.title_bar_pull_down:		//三个点对应下拉的显示
			new PullDownPopupWindow(context,pullDownButton,classList,"class-routing");
			break;
		case R.id.title_bar_right_send:		//历史记录
			startActivity(new Intent(context,RoutingInspectionNotesActivity.class));
			break;
		}
	}
	
	@Override
	public void initListeners() {
		super.initListeners();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.changeClassReceiver);
	}
	
}
