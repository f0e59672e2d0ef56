/*
 * Searches the signed-up kids by name as the user types, lists the matches and opens a kid's
 * detail screen on tap. Each text change shows or hides the clear button and posts searchRunnable,
 * which stores the current text in keyword and calls searchKids. searchKids sends one
 * PagedNameSearchRequest with the same user, school and device fields as the signed-up list. Its
 * callback drops any response whose keyword is no longer the latest one. This class never turns on
 * pull-to-refresh or load-more, so new results come only from text changes.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class SearchBabyActivity extends CommonActivity implements
		XListView.XListViewListener {

	/******************
	 * 变量和属性
	 */

	private LinearLayout searchBar;
	private EditText searchInput;// 搜索文本框
	private ImageView clearButton;// 清除内容
	private TextView cancelView;// 取消
	private XListView babyListView;// 搜索结果列表
	private SearchResultAdapter adapter;

	private String userId;
	private String schoolId;
	private String appType;
	private String appKey;
	private String timeSpan;
	private String mobileType;
	private String mobileSerialNumber;
	private DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private int pageSize = 10;
	private int pageIndex = 1;
	/**
	 * Set from the input box each time searchRunnable runs, and null until then.
	 */
	private String keyword;
	/**
	 * Handed to the adapter as its data, and also read by the item click handler.
	 */
	private ArrayList<Map> kidList = new ArrayList<Map>();// 要展示的列表数据

	/******************
	 * 活动的生命周期函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_baby);
		initData();
		initView();
		initListener();

	}

	/*******************
	 * 继承的父类接口
	 */
	@Override
	public void initData() {
		super.initData();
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
		cancelView = (TextView) findViewById(R.id.tv_canCle);
		cancelView.setOnClickListener(this);
		clearButton = (ImageView) findViewById(R.id.iv_DeleteText);
		clearButton.setOnClickListener(this);
		// 创建搜索的地方
		searchInput = (EditText) findViewById(R.id.et_search);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is hidden while the box is empty and shown as soon as it holds
				// any text.
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
				// Posting to the activity's handler runs the search after this callback returns,
				// once per change. Clearing the box therefore also starts a search with the empty
				// keyword.
				handler.post(searchRunnable);
			}
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		babyListView = (XListView) findViewById(R.id.lv_baby);
		// Both pull gestures are turned off here. The response callback only ever sets them to
		// false again, so they stay off.
		babyListView.setPullRefreshEnable(false);
		babyListView.setXListViewListener(this);
		babyListView.setPullLoadEnable(false);
		adapter = new SearchResultAdapter(context);
		babyListView.setAdapter(adapter);
		babyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

	/******************
	 * 自己添加的
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_canCle:
			finish();
			break;
		case R.id.iv_DeleteText:
			// Emptying the text fires afterTextChanged, which hides this button and posts a new
			// search for the empty keyword.
			searchInput.setText("");
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/******************
	 * 接口
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/*********************
	 * Private class/method
	 */
	class SearchResultAdapter extends BaseListAdapter {

		public SearchResultAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convetView, ViewGroup parent) {
			ItemHolder holder;
			// A recycled row carries its ItemHolder in its tag, so the row views are looked up
			// only when a row is first inflated.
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
			// "null". displayOptions falls back to the default photo.
			imageLoader.displayImage("" + url, holder.avatar, displayOptions);
			holder.nameText.setText(kidname);
			return convetView;
		}
	}

	/**
	 * Keeps one row's avatar and name views for reuse by getView.
	 */
	class ItemHolder {
		private ImageView avatar;
		private TextView nameText;

		public ItemHolder(View container) {
			this.avatar = (ImageView) container
					.findViewById(R.id.iv_lv_item_head);
			this.nameText = (TextView) container
					.findViewById(R.id.tv_lv_item_name);
		}
	}

	/**********************
	 * 输入变化后发起搜索
	 */
	Handler handler = new Handler();

	/**
	 * Reads the box when it runs, not when it was posted, so several quick posts each search the
	 * text as it stands at that moment.
	 */
	Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			// keyword is stored before the request starts, so the check in onResponse compares
			// against the newest text.
			keyword = searchInput.getText().toString();
			searchKids(keyword);
			// Redraws the current results straight away, while the new matches arrive later in the
			// callback.
			adapter.notifyDataSetChanged();
		}
	};

	/************************
	 * 查询
	 */
	private void searchKids(final String keyword) {
		(new HttpTask(context, new PagedNameSearchRequest(userId, schoolId,
				appType, keyword, pageIndex, pageSize, appKey, timeSpan,
				mobileType, mobileSerialNumber), new HttpCallbacks.ResponseCallback<String>() {
			@Override
			public void onResponse(String response) {
				// Drops a stale reply. If the user types "an" and then "ann", the reply for "an"
				// no longer matches the stored keyword and is ignored.
				if (!keyword.equals(SearchBabyActivity.this.keyword)) {
					return;
				}
				Map resp = JsonUtil.fromJson(response, Map.class);
				// An error in the status check or the list handling is only logged, and the list
				// already on screen stays.
				try {
					if (ApiClient.checkStatus(resp)) {
						List<Map> list = MapUtils.normalizeList((List) resp
								.get("signupKidList"));
						if (list.size() > 0) {
							// Nothing in this class changes pageIndex from 1, so each non-empty
							// reply replaces kidList with the new matches.
							if (pageIndex == 1)// page 为1 说明刷新的数据
							{
								kidList.clear();
								kidList.addAll(list);
							} else {
								kidList.addAll(list);
							}
							babyListView.setPullLoadEnable(false);
							babyListView.setPullRefreshEnable(false);
							adapter.setData(kidList);
						} else {
							// A reply with no matches clears the list, so a search that finds
							// nothing shows an empty list.
							if (pageIndex == 1) {
								kidList.clear();
							}
							babyListView.setPullLoadEnable(false);
						}
						// Page 1 takes this branch, which invalidates the adapter and stops the
						// refresh indicator.
						if (pageIndex == 1) {
							adapter.notifyDataSetInvalidated();
							babyListView.stopRefresh();
						} else {
							adapter.notifyDataSetChanged();
							babyListView.stopLoadMore();
						}
						String date = DateUtil.getCurrentTime();
						babyListView.setRefreshTime(date);
					} else {
						// On a failed status the user sees a toast, and the previous results stay
						// listed.
						ToastUtil.show(context, "获取已报名列表失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true)).start();
	}

}
