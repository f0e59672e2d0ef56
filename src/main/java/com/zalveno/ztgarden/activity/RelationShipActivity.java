/*
 * Lets the user pick a relationship from a list fetched from the server, shown as a three-column
 * grid, and returns the choice to the calling screen. The currently selected id arrives as the
 * "relationshipid" extra and is passed to both the request and RelationAdapter. The list is
 * fetched again on every onResume into relationList, which the adapter shares. Tapping an item
 * sends back its "relationshipID" and "relationshipName" with result code 10 and closes the
 * screen.
 */
package com.zalveno.ztgarden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.ui.GridSpaceDecoration;
import com.zalveno.ztgarden.ui.OnItemClickListener;
import com.zalveno.ztgarden.ui.RelationAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.RelationshipRequest;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelationShipActivity extends CommonActivity{

	private static final String TAG = "RelationShipActivity";
	private ImageView backButton;
	private RecyclerView recyclerView;
	private RelationAdapter adapter;
	private List<Map> cachedList;
	
	/**
	 * Despite its name, this holds the userId preference and is sent as the first field of
	 * RelationshipRequest.
	 */
	private String userToken;		//用户id
	private String appType;		//APP类型
	private String schoolId;		//用户所选学校对应的id 
	private String userId;
	private String appKey;		//APP密钥
	private String timeSpan;		//时间戳
	private String schoolName;
	private String mobileSerialNumber;		//用户唯一标识码
	private String schoolType;
	private String relationshipId;		//当前选中的关系id
	/**
	 * The adapter is built on this same list object, so clearing it, adding to it and calling
	 * notifyDataSetChanged is enough to refresh the grid. Item clicks also index into it.
	 */
	private ArrayList<Map> relationList = new ArrayList<Map>();		//关系字典数据集
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation_ship);
		// initData must run first because the adapter created in initView needs relationshipId.
		initData();
		initView();
	}

	@Override
	public void initData() {
		super.initData();
		userToken = preferences.getString(PrefKeys.userId, "");	//用户id
		int savedSchoolIndex = preferences.getInt(PrefKeys.schoolTag, 0);		//所选学校编号
		schoolId = preferences.getString(PrefKeys.schoolId + savedSchoolIndex, "");		//所选学校id
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");		//用户唯一标识码
		//从用户信息类中获取APP类型、APP密钥、时间戳
		UserInfo2 info =  new UserInfo2();
		appType = info.getRole();
		appKey = info.getPhone();
		timeSpan = info.getName();
		// This is null when the caller does not supply the extra. It is passed unchanged to the
		// request and to the adapter.
		this.relationshipId = this.getIntent().getStringExtra("relationshipid");
	}

	@Override
	public void initView() {
		super.initView();
		this.setTitleText("选择关系");		//标题栏内容：选择关系
		this.backButton = (ImageView) this.findViewById(R.id.title_bar_back);
		this.backButton.setOnClickListener(this);

		this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
		GridLayoutManager layoutManager = new GridLayoutManager(context, 3);		//网格布局，每行3项
		this.recyclerView.setLayoutManager(layoutManager);
		GridSpaceDecoration decoration = new GridSpaceDecoration(5);
		this.recyclerView.addItemDecoration(decoration);
		// setHasFixedSize tells RecyclerView that adapter changes do not change its own size, so
		// it can skip a full relayout.
		this.recyclerView.setHasFixedSize(true);
		this.recyclerView.setItemAnimator(new DefaultItemAnimator());		//列表添加动画
		this.adapter = new RelationAdapter(context, this.relationList, this.itemClickListener, relationshipId);	//布局适配器
		this.recyclerView.setAdapter(adapter);		//为列表布局设置适配器
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again in onResume also refreshes the list when the user comes back from another
		// screen.
		this.loadRelationList();
	}
	
	//加载字典关系列表
	private void loadRelationList() {
		HttpTask task = new HttpTask(
				context,
				new RelationshipRequest(userToken, schoolId, appType, relationshipId, appKey,timeSpan, mobileSerialNumber),
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String data) {
						Map dataMap = JsonUtil.fromJson(data,Map.class);
						String status = MapUtils.getString(dataMap, "status");
						try {
							if (ApiClient.checkStatus(dataMap)) {	//请求成功
								List<Map> list = MapUtils.normalizeList((List<Map>) dataMap.get("data"));
								// An empty response keeps the entries already shown, but the
								// adapter is still notified.
								if (list.size() > 0) {
									relationList.clear();
									relationList.addAll(list);
								}
								adapter.notifyDataSetChanged();
							}else if ("-11".equals(status)) {		//请求失败：用户在其他地点登录
								
								Navigator.showLoginElsewhereWarning(context,dataMap);
							}else {
								ToastUtil.show(context, "获取关系字典失败");		//请求失败：获取关系字典失败
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		task.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.title_bar_back:	//返回键
			this.finish();
			break;
		default:
			break;
		}
	}
	
	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			// The position is used directly as an index into relationList, so it relies on the
			// adapter showing that list in the same order.
			String id = MapUtils.getString(relationList.get(position), "relationshipID");		//选择的关系的关系id
			String name = MapUtils.getString(relationList.get(position), "relationshipName");	//选择的关系的关系的名字
			Intent returnIntent = new Intent();
			returnIntent.putExtra("relationshipID", id);
			returnIntent.putExtra("relationshipName",name);
			// Callers must check for result code 10 rather than RESULT_OK to read the chosen id
			// and name.
			setResult(10,returnIntent);
			finish();		//完成后结束当前界面，跳转到之前界面
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.relationList.clear();

	}
	
}
