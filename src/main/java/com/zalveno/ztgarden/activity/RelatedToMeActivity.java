/*
 * Shows a paged list of feed items that relate to the current user and keeps its rows in step with
 * like, comment and forward actions reported by local broadcasts. onCreate calls initData,
 * initListeners and initView in that order, and initView starts the first request. Pull-down
 * refresh and pull-up load change the shared pageIndex before each loadRelatedList call, and the
 * response callback either replaces or extends dataList. Seven receivers each find the row whose
 * "ShowID" equals the broadcast "contentid" and rewrite that row's fields in place. All seven are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.zalveno.ztgarden.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.RelatedToMeAdapter;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.PagedSchoolRequest;
import com.zalveno.ztgarden.util.DateUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 与我相关界面Activity
 */
public class RelatedToMeActivity extends CommonActivity implements XListView.XListViewListener{
	private static final String TAG = "RelatedToMeActivity";
	private ImageView backButton;		//顶部标题栏返回按钮
	private XListView listView;			//记录列表，带下拉刷新和上拉加载
	private RelatedToMeAdapter adapter;		//记录列表适配器
	/**
	 * Sent unchanged as the page size in every PagedSchoolRequest.
	 */
	private int pageSize = 10;		//请求参数：页面大小
	/**
	 * Page numbers start at 1. onRefresh resets this to 1, onLoadMore raises it, and a failed
	 * later page lowers it again in the response callback.
	 */
	private int pageIndex = 1;		//请求参数：当前页
	/**
	 * Holds the raw row maps from the response's "data" list. The broadcast receivers edit these
	 * same map objects, and the adapter is given this list through setData.
	 */
	private ArrayList<Map> dataList = new ArrayList<Map>();		//记录列表数据集

	private String userId;	//用户id
	private String schoolId;	//用户学校id
	private String appType;	//终端类型
	/**
	 * Filled from UserInfo2.getPhone() in initData and passed to the request as is.
	 */
	private String appKey;
	/**
	 * Filled from UserInfo2.getName() in initData and passed to the request as is.
	 */
	private String timeSpan;
	private String mobileSerialNumber;	//用户唯一标识码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_to_me);
		// initData has to run first because initView sends the first request with these fields.
		// initListeners has to run before initView because the response callback uses listView and
		// adapter.
		this.initData();
		this.initListeners();
		this.initView();
		// Each action string below maps to exactly one receiver field. Every receiver added here
		// must also be unregistered in onDestroy.
		IntentFilter zanIntentFilter = new IntentFilter();   //点赞成功广播接收者
		zanIntentFilter.addAction("zan.class.fragment");
		registerAppReceiver(zanReceiver,zanIntentFilter);

		IntentFilter cancelZanIntentFilter = new IntentFilter();   //取消赞广播接收者
		cancelZanIntentFilter.addAction("quxiaozan.class.fragment");
		registerAppReceiver(cancelZanReceiver,cancelZanIntentFilter);

		IntentFilter commentIntentFilter = new IntentFilter();   //点赞人列表更新
		commentIntentFilter.addAction("zanStr.class.fragment");
		registerAppReceiver(zanStrReceiver,commentIntentFilter);

		IntentFilter commentRelatedToMIntentFilter = new IntentFilter();   //评论
		commentRelatedToMIntentFilter.addAction("comment.releated.activity");
		registerAppReceiver(commentReceiver,commentRelatedToMIntentFilter);

		IntentFilter deletecommentRelatedToMIntentFilter = new IntentFilter();   //删除评论
		deletecommentRelatedToMIntentFilter.addAction("deletecomment.class.fragment");
		registerAppReceiver(deleteCommentReceiver,deletecommentRelatedToMIntentFilter);

		IntentFilter shieldingCommentIntentFilter = new IntentFilter();   //屏蔽评论
		shieldingCommentIntentFilter.addAction("shieldingcomment.class.fragment");
		registerAppReceiver(shieldCommentReceiver,shieldingCommentIntentFilter);

		IntentFilter forwardIntentFilter = new IntentFilter();   //转发通知
		forwardIntentFilter.addAction("zhuanfa.class.fragment");
		registerAppReceiver(forwardReceiver,forwardIntentFilter);
	}

	/**
	 * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from other
	 * apps are not delivered to it. Earlier releases use the two-argument call, which takes no
	 * flag.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Handles a like. Only the first row whose ShowID matches is changed, because of the break.
	 */
	private BroadcastReceiver zanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// If the intent has no extras, or a row has no ShowID, the resulting
				// NullPointerException is caught below and the list stays as it is.
				String contentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < dataList.size(); i++) {
					Map schoolGardener = dataList.get(i);
					Object contentID = schoolGardener.get("ShowID");
					if (contentID.equals(contentid)) {
						// Both counts are parsed before the row is removed. A non-numeric value
						// throws at this point, before dataList is touched.
						int isZan = Integer.parseInt(MapUtils.getString(schoolGardener, "isZan"));
						int zan = Integer.parseInt(MapUtils.getString(schoolGardener, "ZanCo"));
						// The same map is removed and put back at index i, so the row keeps its
						// position. For example, ZanCo "4" becomes "5" and isZan "0" becomes "1".
						dataList.remove(i);
						schoolGardener.put("isZan", isZan + 1 + "");
						schoolGardener.put("ZanCo", zan + 1 + "");
						dataList.add(i, schoolGardener);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Handles an undone like on the row whose ShowID matches.
	 */
	private BroadcastReceiver cancelZanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String contentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < dataList.size(); i++) {
					Map schoolGardener = dataList.get(i);
					Object contentID = schoolGardener.get("ShowID");
					if (contentID.equals(contentid)) {
						int zan = Integer.parseInt(MapUtils.getString(schoolGardener, "ZanCo"));
						dataList.remove(i);
						// isZan is reset to "0" here rather than decremented, while ZanCo drops by
						// one, e.g. "5" becomes "4".
						schoolGardener.put("isZan", 0 + "");
						schoolGardener.put("ZanCo", zan - 1 + "");
						dataList.add(i, schoolGardener);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Replaces only the row's "zanStr" text with the "zanString" extra. No counters are parsed, so
	 * a non-numeric count cannot stop this update.
	 */
	private BroadcastReceiver zanStrReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String contentid = intent.getExtras().getString("contentid");
				String zanStr = intent.getExtras().getString("zanString");
				for (int i = 0; i < dataList.size(); i++) {
					Map schoolGardener = dataList.get(i);
					Object contentID = schoolGardener.get("ShowID");
					if (contentID.equals(contentid)) {
						dataList.remove(i);
						schoolGardener.put("zanStr",zanStr);
						dataList.add(i, schoolGardener);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles a new comment: isComment and comCo each go up by one, for example comCo "2" becomes
	 * "3", and the row's commentList is replaced.
	 */
	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String contentid = intent.getExtras().getString("contentid");
				// getSerializableExtra returns null when "mapList" is absent, and that null is
				// then stored as the row's commentList.
				List<Map> commentList = (List<Map>) intent.getSerializableExtra("mapList");
				for (int i = 0; i < dataList.size(); i++) {
					Map schoolGardener = dataList.get(i);
					Object contentID = schoolGardener.get("ShowID");
					if (contentID.equals(contentid)) {
						int isComment = Integer.parseInt(MapUtils.getString(schoolGardener, "isComment"));
						int comment = Integer.parseInt(MapUtils.getString(schoolGardener, "comCo"));
						dataList.remove(i);
						schoolGardener.put("isComment", isComment + 1 + "");
						schoolGardener.put("comCo", comment + 1 + "");
						schoolGardener.put("commentList",commentList);
						dataList.add(i, schoolGardener);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Handles a deleted comment. Unlike the add case, isComment is taken straight from the
	 * broadcast rather than counted down, and comCo drops by one, for example "3" becomes "2".
	 */
	private BroadcastReceiver deleteCommentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String contentid = intent.getExtras().getString("contentid");
				// If the extra is missing, isComment + "" stores the text "null".
				String isComment = intent.getExtras().getString("isComment");
				List<Map> commentList = (List<Map>) intent.getSerializableExtra("mapList");
				for (int i = 0; i < dataList.size(); i++) {
					Map schoolGardener = dataList.get(i);
					Object contentID = schoolGardener.get("ShowID");
					if (contentID.equals(contentid)) {
						int comment = Integer.parseInt(MapUtils.getString(schoolGardener, "comCo"));
						dataList.remove(i);
						schoolGardener.put("isComment", isComment + "");
						schoolGardener.put("comCo", comment - 1 + "");
						schoolGardener.put("commentList",commentList);
						dataList.add(i, schoolGardener);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Handles a hidden comment by replacing only the row's commentList. The counts are left as
	 * they are.
	 */
	private BroadcastReceiver shieldCommentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String contentid = intent.getExtras().getString("contentid");
				List<Map> commentList = (List<Map>) intent.getSerializableExtra("mapList");
				for (int i = 0; i < dataList.size(); i++) {
					Map schoolGardener = dataList.get(i);
					Object contentID = schoolGardener.get("ShowID");
					if (contentID.equals(contentid)) {
						dataList.remove(i);
						schoolGardener.put("commentList",commentList);
						dataList.add(i, schoolGardener);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};


	/**
	 * Handles a forward by raising the row's "forward" count by one, for example "0" becomes "1".
	 */
	private BroadcastReceiver forwardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String contentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < dataList.size(); i++) {
					Map schoolGardener = dataList.get(i);
					Object contentID = schoolGardener.get("ShowID");
					if (contentID.equals(contentid)) {
						int forward = Integer.parseInt(MapUtils.getString(schoolGardener, "forward"));
						dataList.remove(i);
						schoolGardener.put("forward", forward + 1 + "");
						dataList.add(i, schoolGardener);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void initData() {
		super.initData();
		// userId is read from the userId preference and sent as the first request field.
		userId = preferences.getString(PrefKeys.userId, "");	//用户id
		int savedSchoolIndex = preferences.getInt(PrefKeys.schoolTag, 0);		//所选择的学校ID
		// The school id is saved under a key built from PrefKeys.schoolId followed by the index
		// stored in schoolTag. With the default index 0 the suffix is "0".
		schoolId = preferences.getString(PrefKeys.schoolId + savedSchoolIndex, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");		//用户唯一标识码
		//从用户信息类中获取终端类型、验证密钥、验证的时间
		UserInfo2 userInfo = new UserInfo2();
		appType =userInfo.getRole();
		appKey = userInfo.getPhone();
		timeSpan = userInfo.getName();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		this.listView = (XListView) this.findViewById(R.id.xv_class);		//记录列表listview
		this.listView.setPullRefreshEnable(true);		//下拉刷新
		this.listView.setXListViewListener(this);
		// Pull-up loading stays off until a non-empty page arrives in the response callback.
		this.listView.setPullLoadEnable(false);		//上拉加载
		this.adapter = new RelatedToMeAdapter(context);
		this.listView.setAdapter(adapter);
	}

	@Override
	public void initView() {
		super.initView();
		this.setTitleText(this.getResources().getString(R.string.home_RelatedToMe));	//设置标题栏的内容：与我相关
		this.backButton = (ImageView) this.findViewById(R.id.title_bar_back);
		this.backButton.setOnClickListener(this);
		this.loadRelatedList();	//获取与我相关列表
	}

	//与我相关列表的获取
	private void loadRelatedList() {
		// The page number is captured when the request is sent. The callback therefore acts on the
		// page it actually asked for, even if a refresh or load changes pageIndex before the
		// response comes back.
		final int requestPage = pageIndex;
		HttpTask task = new HttpTask(context, new PagedSchoolRequest(userId, schoolId, appType,
						pageSize, requestPage, appKey, timeSpan, mobileSerialNumber),
						new HttpCallbacks.ResponseCallback<String>() {
							@Override
							public void onResponse(String data) {
								Map dataMap = JsonUtil.fromJson(data,Map.class);
								String status = MapUtils.getString(dataMap, "status");
								try {
									if (ApiClient.checkStatus(dataMap)) {	//请求成功
										List<Map> list = MapUtils.normalizeList((List) dataMap.get("data"));	//获取数据
										// Page 1 replaces the rows and later pages append. An
										// empty page turns off pull-up loading, and an empty
										// page 1 also clears the rows.
										if (list.size() > 0) {
											if (requestPage == 1) {
												dataList.clear();
												dataList.addAll(list);
											} else {
												dataList.addAll(list);
											}
											// A non-empty page turns both gestures back on,
											// including pull-up loading after an earlier empty
											// page.
											listView.setPullLoadEnable(true);
											listView.setPullRefreshEnable(true);
											adapter.setData(dataList);	//设置数据
										} else {
											if (requestPage == 1) {
												dataList.clear();
												adapter.setData(dataList);
											}
											// After an empty page, pageIndex keeps that page's
											// number. Only a refresh, which resets it to 1, can
											// turn loading back on.
											listView.setPullLoadEnable(false);
										}
										// requestPage tells which gesture started this request. Page
										// 1 ends the pull-down refresh, and any later page ends
										// the pull-up load.
										if (requestPage == 1) {
											adapter.notifyDataSetInvalidated();	//重新布局适配器
											listView.stopRefresh();		//停止刷新
										} else {
											adapter.notifyDataSetChanged();		//通知适配器更新和加载
											listView.stopLoadMore();
										}
										// The shown refresh time changes only on a successful
										// response.
										String time = DateUtil.getCurrentTime();
										listView.setRefreshTime(time);
									}else if ("-11".equals(status)) {		//用户在其他地点登录
										listView.stopRefresh();
										listView.stopLoadMore();
										// This undoes the increment made by onLoadMore, so the
										// next pull-up asks for the same page again; for example,
										// a failed page 3 sets pageIndex from 3 back to 2. The
										// pageIndex == requestPage check leaves things alone if a
										// refresh has reset pageIndex to 1 in the meantime.
										if (requestPage > 1 && pageIndex == requestPage) {
											pageIndex--;
										}
										Navigator.showLoginElsewhereWarning(context,dataMap);
									}else {
										listView.stopRefresh();
										listView.stopLoadMore();
										if (requestPage > 1 && pageIndex == requestPage) {
											pageIndex--;
										}
										ToastUtil.show(context, "获取与我相关失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
					});
		task.start();
	}

	//返回键的响应
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_back:	//titlebar的返回键
			finish();
			break;
		default:
			break;
		}
	}

	//下拉刷新的响应
	@Override
	public void onRefresh() {
		// Starting again from page 1 makes the callback clear dataList and end the refresh
		// animation.
		pageIndex = 1;
		loadRelatedList();
	}

	//上拉加载的响应
	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent, and the callback lowers it again if the
		// request fails.
		pageIndex += 1;
		loadRelatedList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered once to match its single registration in onCreate.
		context.unregisterReceiver(zanReceiver);
		context.unregisterReceiver(cancelZanReceiver);
		context.unregisterReceiver(zanStrReceiver);
		context.unregisterReceiver(commentReceiver);
		context.unregisterReceiver(deleteCommentReceiver);
		context.unregisterReceiver(shieldCommentReceiver);
		context.unregisterReceiver(forwardReceiver);
	}

}
