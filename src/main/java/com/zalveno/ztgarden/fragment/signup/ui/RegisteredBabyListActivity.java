/*
 * Shows a paged list of kids already signed up at the current school, with pull-to-refresh and
 * load-more, and opens a kid's detail screen on tap. initData reads the user and school ids from
 * preferences and the extra request fields from UserInfo2, and loadKidList sends all of them in
 * each PagedNameSearchRequest. onRefresh and onResume reset pageIndex to 1 and onLoadMore advances
 * it. Each response either replaces or extends kidList, which the adapter draws. onCreate must run
 * initData and initView before initListener, because the first load needs both the request fields
 * and the list view.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.PagedNameSearchRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisteredBabyListActivity extends CommonActivity implements
		XListView.XListViewListener {

	/*******************
	 * 常量（Caution：要使用使用final进行修饰）
	 */
	private static final String TAG = "RegisteredBabyListActivity";

	/*****************
	 * 属性和变量
	 */
	private XListView kidListView;// 已报名列表
	private LinearLayout searchLayout;// 搜索框的布局

	private String userId;
	private String schoolId;
	private String appType;
	private String appKey;
	private String timeSpan;
	private String mobileType;
	private String mobileSerialNumber;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private BabyListAdapter adapter;
	private DisplayImageOptions displayOptions;
	/**
	 * Pages are numbered from 1, and pageSize is sent as the number of kids asked for per page.
	 */
	private int pageSize = 10;
	private int pageIndex = 1;
	/**
	 * Sent as the search term. Nothing in this class changes it, so this screen always asks with
	 * the empty keyword.
	 */
	private String keyword = "";

	/**
	 * Shared by the item click handler and the response callback, and handed to the adapter as its
	 * data in setData.
	 */
	private ArrayList<Map> kidList = new ArrayList<Map>();// 要展示的列表数据

	/******************
	 * 活动生命周期函数
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initData();
		initView();
		initListener();
	}

	/********************
	 * 子类实现方法
	 */

	@Override
	public void initData() {
		super.initData();
		// The school id key is built from the stored school tag. For example, tag 2 reads
		// PrefKeys.schoolId + 2, and tag 0 is used when none is saved.
		userId = preferences.getString(PrefKeys.userId, "");
		int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
		schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");

		// 加载基本地址信息
		UserInfo2 uInfo = new UserInfo2();
		appType = uInfo.getSchoolCode();
		appKey = uInfo.getCampusId();
		timeSpan = uInfo.getGardenId();
		mobileType = uInfo.getParentId();

		// 显示图片的配置
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.default_photo)
				.showImageOnLoading(R.mipmap.default_photo)
				.showImageOnFail(R.mipmap.default_photo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	@Override
	public void initView() {
		super.initView();
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(this);
		kidListView = (XListView) findViewById(R.id.lv_kid_list);
		kidListView.setPullRefreshEnable(true);
		kidListView.setXListViewListener(this);
		// Load-more starts off and is turned on only after a page comes back with at least one
		// kid.
		kidListView.setPullLoadEnable(false);
		adapter = new BabyListAdapter(context);
		kidListView.setAdapter(adapter);
		kidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is reduced by one before indexing kidList, so a tap at position 1 opens
				// the kid at index 0.
				Map kid = kidList.get(position - 1);
				String kidId = MapUtils.getString(kid, "id");
				Navigator.openRegisteredBabyDetail(context, kidId);
			}
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		setTitleText("已报名");
		// Starts the first page-1 load, using the fields filled in initData.
		loadKidList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reloads from page 1 every time the screen returns to the foreground, for example
		// after the detail screen closes.
		pageIndex = 1;
		loadKidList();
	}

	private void loadKidList() {
		// Captured because pageIndex can be reset or advanced while this request is in flight. The
		// callback then acts on the page it actually asked for.
		final int requestPage = pageIndex;
		(new HttpTask(context, new PagedNameSearchRequest(userId, schoolId,
				appType, keyword, requestPage, pageSize, appKey, timeSpan,
				mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
			@Override
			public void onResponse(String response) {
				Map resp = JsonUtil.fromJson(response, Map.class);
				// An exception from the status check or the list handling is handled like a failed
				// load, so the running refresh or load-more indicator is still stopped.
				try {
					if (ApiClient.checkStatus(resp)) {
						List<Map> list = MapUtils.normalizeList((List) resp
								.get("signupKidList"));
						// A non-empty page 1 replaces kidList, and a later page is appended to it.
						// For example, a second page of 10 kids grows a 10-kid list to 20.
						if (list.size() > 0) {
							if (requestPage == 1)// page 为1 说明刷新的数据
							{
								kidList.clear();
								kidList.addAll(list);
							} else {
								kidList.addAll(list);
							}
							kidListView.setPullLoadEnable(true);
							kidListView.setPullRefreshEnable(true);
							adapter.setData(kidList);
						} else {
							// An empty page 1 empties the list, while an empty later page leaves
							// it as it is. In both cases load-more is turned off because nothing
							// further came back.
							if (requestPage == 1) {
								kidList.clear();
							}
							kidListView.setPullLoadEnable(false);
						}
						// The indicator to stop follows the page: page 1 comes from a refresh or
						// reload, and later pages come from load-more.
						if (requestPage == 1) {
							adapter.notifyDataSetInvalidated();
							kidListView.stopRefresh();
						} else {
							adapter.notifyDataSetChanged();
							kidListView.stopLoadMore();
						}
						String date = DateUtil.getCurrentTime();
						kidListView.setRefreshTime(date);
					} else {
						ToastUtil.show(context, "获取已报名列表失败");
						onLoadFailed(requestPage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onLoadFailed(requestPage);
				}
			}
		}, true)).start();
	}

	/**
	 * Stops the indicator that the failed request started. For a later page it also steps
	 * pageIndex back, so a failed page 3 leaves pageIndex at 2 and the next load-more asks for
	 * page 3 again. If a refresh has already set pageIndex to 1 in the meantime, pageIndex is left
	 * alone.
	 */
	private void onLoadFailed(int requestPage) {
		if (requestPage == 1) {
			kidListView.stopRefresh();
		} else {
			if (pageIndex == requestPage) {
				pageIndex--;
			}
			kidListView.stopLoadMore();
		}
	}

	/******************
	 * 自己添加的方法
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_search:
			Navigator.openSearchBaby(this);
			break;
		}
	}

	/***************************
	 * 实现子类接口
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadKidList();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page, and onLoadFailed undoes this if that request fails.
		pageIndex++;
		loadKidList();
	}

	/**************
	 * Private Class
	 */
	class BabyListAdapter extends BaseListAdapter {
		public BabyListAdapter(Context context) {
			super(context);
		}

		/**
		 * A recycled row carries its ItemHolder in its tag, so the row views are looked up only
		 * when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convetView, ViewGroup parent) {
			ItemHolder holder;
			if (convetView == null) {
				convetView = inflater.inflate(R.layout.registered_list_item,
						null);
				holder = new ItemHolder(convetView);
				convetView.setTag(holder);
			} else {
				holder = (ItemHolder) convetView.getTag();
			}
			String url = MapUtils.getString(dataList.get(position), "photoUrl");
			String kidname = MapUtils.getString(dataList.get(position),
					"kidName");
			// Joining with an empty string always passes a String, and a null url becomes the text
			// "null". displayOptions shows the default photo while loading, on failure and for an
			// empty uri.
			imageLoader.displayImage("" + url, holder.avatar, displayOptions);
			holder.nameText.setText(kidname);
			return convetView;
		}
	}

	/**
	 * Keeps one row's avatar and name views so getView can refill them without looking them up
	 * again.
	 */
	class ItemHolder {
		private ImageView avatar;// 头像
		private TextView nameText;// 姓名

		public ItemHolder(View root) {
			this.avatar = (ImageView) root.findViewById(R.id.iv_lv_item_head);
			this.nameText = (TextView) root.findViewById(R.id.tv_lv_item_name);
		}
	}
}
