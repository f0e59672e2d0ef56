/*
 * Shows a paged list of abnormal check records for one date and check type, fetched from the
 * server with AbnormalListRequest and drawn by the inner ListAdapter. onCreate reads the
 * credentials from preferences and UserInfo2, and reads checkType and date from the arguments.
 * onActivityCreated then loads page 1. Pull-to-refresh resets pageNumber to 1, load-more raises
 * it, and a "change.fragment.UnNormalFragment" broadcast swaps the date and reloads. Every path
 * goes through loadList, whose callback replaces items for page 1 and appends for later pages. The
 * broadcast receiver is registered in onAttach and unregistered in onDestroy.
 */
package com.zalveno.ztgarden.fragment.threenspections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.BaseListAdapter;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.net.request.AbnormalListRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AbnormalListFragment extends TitleBarFragment implements XListView.XListViewListener {

	/**
	 * Returned by getPageName as this page's name.
	 */
	private static final String TAG = "UnNormalFragment";

	/**
	 * One shared fragment: newInstance returns this object until it is destroyed.
	 */
	private static AbnormalListFragment instance;
	private XListView listView;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

	private ListAdapter adapter;
	/**
	 * Rows behind the adapter and the click handler; loadList replaces them on page 1 and appends
	 * to them on later pages.
	 */
	private ArrayList<Map> items = new ArrayList<Map>();

	/**
	 * Fixed page size sent with every request; pageNumber is 1-based and names the page the next
	 * loadList asks for.
	 */
	private int pageSize = 10;
	private int pageNumber = 1;

	private int checkType;
	private String date;

	private String account;
	private String token;
	private String appId;
	private String deviceId;
	private String appKey;
	private String sessionId;

	private View emptyView;
	private ViewStub emptyStub;

	/**
	 * The instance is created on the first call after none or a destroyed one, inside the class
	 * lock, so arguments set on it apply to every later caller until it is destroyed.
	 */
	public static Fragment newInstance() {
		if (instance == null) {
			synchronized (AbnormalListFragment.class) {
				if (instance == null) {
					instance = new AbnormalListFragment();
				}
			}
		}
		return instance;
	}

	/**
	 * Registering here and unregistering in onDestroy keeps date broadcasts arriving for the
	 * fragment's whole life.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter dateFilter = new IntentFilter();
		dateFilter.addAction("change.fragment.UnNormalFragment");
		this.activity.registerReceiver(dateReceiver, dateFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = helper.getString(PrefKeys.userId, "");
		int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
		// The token sits under a key built from the schoolId key text followed by the school tag
		// number, so each tag keeps its own value.
		token = helper.getString(PrefKeys.schoolId + schoolTag, "");
		sessionId = helper.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 userInfo2 = new UserInfo2();
		appId = userInfo2.getAppId();
		deviceId = userInfo2.getDeviceId();
		appKey = userInfo2.getAppKey();

		// Arguments are optional; without them checkType stays 0 and date stays null, and loadList
		// sends those values as they are.
		Bundle bundle = getArguments();
		if (bundle != null) {
			checkType = bundle.getInt("checkType");
			date = bundle.getString("date");
		}

		// The head_man image stands in while loading, for an empty URL and on failure; RGB_565
		// uses two bytes per pixel, half of ARGB_8888.
		imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.head_man)
				.showImageForEmptyUri(R.mipmap.head_man)
				.showImageOnFail(R.mipmap.head_man)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0)).build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_normal, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (XListView) view.findViewById(R.id.lv_normal_list);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Load-more stays off until a page comes back with rows.
		listView.setPullLoadEnable(false);

		adapter = new ListAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Click positions are one ahead of items, so position 1 opens items[0]; a
				// non-numeric id makes parseInt throw.
				String location = MapUtils.getString(items.get(position - 1), "id");
				int id2 = Integer.parseInt(location);
				Navigator.openExceptionDetails(activity, id2);
			}
		});

		emptyStub = (ViewStub) view.findViewById(R.id.emptyView);
		emptyView = null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load uses the date taken from the arguments.
		loadList(date);
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	private BroadcastReceiver dateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String nowDate = intent.getStringExtra("date");
				// The broadcast date replaces the list from its first page; later refresh and
				// load-more calls keep to it.
				date = nowDate;
				pageNumber = 1;
				loadList(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void loadList(String date) {
		// Captures the page at send time, so the callback knows which page it answers even if
		// pageNumber has moved since.
		final int requestPage = pageNumber;
		HttpTask task = new HttpTask(activity, new AbnormalListRequest(account, token, appId, date, checkType, pageSize, requestPage, deviceId, appKey, sessionId), new HttpCallbacks.ResponseCallback<String>() {
			@Override
			public void onResponse(String response) {
				Map<String, Object> mapObject = JsonUtil.fromJson(response, Map.class);
				try {
					if (ApiClient.checkStatus(mapObject)) {
						List<Map> lists = MapUtils.normalizeList((List)mapObject.get("data"));
						// A non-empty page 1 replaces the list, and later pages append to it; both
						// pull directions are then enabled.
						if (lists.size() > 0) {
							if (requestPage == 1) {
								items.clear();
								items.addAll(lists);
							} else {
								items.addAll(lists);
							}
							listView.setPullLoadEnable(true);
							listView.setPullRefreshEnable(true);
							adapter.setData(items);
						} else {
							// An empty page 1 clears the list, and an empty later page leaves it
							// as is; either way load-more is turned off.
							if (requestPage == 1) {
								items.clear();
							}
							listView.setPullLoadEnable(false);
						}

						// Page 1 invalidates the adapter and ends the refresh header; later pages
						// report a change and end the load-more footer.
						if (requestPage == 1) {
							adapter.notifyDataSetInvalidated();
							listView.stopRefresh();
						} else {
							adapter.notifyDataSetChanged();
							listView.stopLoadMore();
						}

						String refreshTime = DateUtil.getCurrentTime();
						listView.setRefreshTime(refreshTime);

					} else {
						ToastUtil.show(activity, "获取异常列表失败");
						// A failed later page steps pageNumber back, but only if no newer request
						// has moved it; a failure while on page 3 leaves 2, so the next load-more
						// asks for 3 again.
						if (requestPage == 1) {
							listView.stopRefresh();
						} else {
							if (pageNumber == requestPage) {
								pageNumber--;
							}
							listView.stopLoadMore();
						}
					}

				} catch (Exception e) {
					// Parse or runtime errors are printed, and the list is left as it was.
					e.printStackTrace();
				}
			}
		});

		task.start();
	}

	@Override
	public void onRefresh() {
		// Refresh always starts over from page 1 with the current date.
		pageNumber = 1;
		loadList(date);
	}

	@Override
	public void onLoadMore() {
		// The callback steps this back if the server rejects the page.
		pageNumber++;
		loadList(date);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(dateReceiver);
		// Clears the shared instance only if it still points here, so a newer instance is not
		// dropped.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * The stub is inflated on first use after the view is created, and the same view is reused
	 * afterwards.
	 */
	private void showEmptyView() {
		if (null == emptyView) {
			emptyView = emptyStub.inflate();
			TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
			emptyText.setText("暂无异常列表数据！");
		}
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void hideEmptyView() {
		if (null == emptyView) {
			emptyView = emptyStub.inflate();
		}
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each row shows a photo, the kid's name and the class, read from dataList, which setData
	 * fills.
	 */
	class ListAdapter extends BaseListAdapter {

		public ListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the layout and keep their child views in a ViewHolder tag; recycled
			// rows reuse it.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.normal_list_item, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView.findViewById(R.id.iv_kid_photo);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_kid_name);
				holder.classView = (TextView) convertView.findViewById(R.id.tv_class);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String photoUrl = MapUtils.getString(dataList.get(position), "photoUrl");
			String kidName = MapUtils.getString(dataList.get(position), "kidName");
			String className = MapUtils.getString(dataList.get(position), "className");

			// Appending "" passes a String even when getString gives null; the failure image
			// covers URLs that cannot load.
			imageLoader.displayImage(photoUrl + "", holder.photo, imageOptions);
			holder.nameView.setText(kidName);
			holder.classView.setText(className);
			return convertView;
		}
	}

	/**
	 * Child views of one row, cached so getView skips findViewById on reuse.
	 */
	class ViewHolder {
		ImageView photo;
		TextView nameView;
		TextView classView;
	}
}
