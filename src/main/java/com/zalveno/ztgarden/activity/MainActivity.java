/*
 * Runs the main tabbed screen: onCreate reads the stored user and school values, builds five
 * bottom tabs, and starts background requests for the ad list and the class list. initData also
 * registers the push alias and tags through aliasHandler and tagAliasCallback, and either asks for
 * storage write permission or checks for an app update; when that permission is granted,
 * onRequestPermissionsResult runs the update check. Every tab click goes through showTab, which
 * resets all tab styles, hides each fragment created so far and then adds or shows the chosen one
 * in a single transaction. The back key and an "exit_app" intent are the two paths that call
 * finish here.
 */
package com.zalveno.ztgarden.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jzvd.JZVideoPlayer;

import com.umeng.analytics.MobclickAgent;
import com.zalveno.ztgarden.App;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.dialog.MessageDialogBuilder;
import com.zalveno.ztgarden.e.request.ClassListRequest;
import com.zalveno.ztgarden.e.request.SchoolRoleBindRequest;
import com.zalveno.ztgarden.e.request.VersionRequest;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.fragment.ClassCircleFragment;
import com.zalveno.ztgarden.fragment.CommunicateFragment;
import com.zalveno.ztgarden.fragment.KidHomeFragment;
import com.zalveno.ztgarden.fragment.MyInfoFragment;
import com.zalveno.ztgarden.fragment.news.NewsFragment;
import com.zalveno.ztgarden.update.UpdateDialog;
import com.zalveno.ztgarden.update.UpdateManager;
import com.zalveno.ztgarden.util.BitmapUtil;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.NetworkUtil;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Preferences key for the alias of the last successful push registration; tagAliasCallback
	 * writes it and setAliasAndTags compares against it to skip registering again.
	 */
	public static String aliasNumKey = "ALIASNUM";
	public static String userIdKey = "userid";
	public static String schoolIdKey = "schoolid";
	public static String teacherIdKey = "teacherid";
	public static String mobileSerialNumKey = "mobileSerialNumid";

	public static List<Map> classList;
	/**
	 * Static, so it is shared across instances and replaced by each MainActivity that runs
	 * initData; showTab reads it for tabs 0 and 4.
	 */
	public static List<Map> schoolList;
	public static String currentSchoolName;

	private String userId;
	private String schoolId;
	private String mobileSerialNum;
	/**
	 * Loaded from preferences in initData and passed unchanged to UpdateManager.checkUpdate when
	 * the version response has ret "1".
	 */
	public String downloadUrl;
	public Integer serviceCode;
	public Integer forceUpdate;
	private String username,schoolNameValue;
	private String classId;
	/**
	 * Filled in initData from UserInfo2: appType holds getDeviceId, appKey getImei, timeSpan
	 * getMacAddress and mobileType getOsVersion; each request built here sends appType, appKey and
	 * timeSpan.
	 */
	private String appType;
	private String appKey;
	private String timeSpan;
	private String mobileType;
	private static final String TAG = "MainActivity";

	private LinearLayout kidTab, classCircleTab, communicateTab, myInfoTab;
	private KidHomeFragment kidHomeFragment;
	private ClassCircleFragment classCircleFragment;
	private CommunicateFragment communicateFragmentRef;
	private MyInfoFragment myInfoFragment;

	private NewsFragment newsFragment;
	private LinearLayout newsTab;

	private String selectedSchool;

	// about alias & tags
	private static final int MSG_SET_ALIAS_AND_TAGS = 1001;

	private UpdateDialog loadingDialog;

	private String updateMessage;
	private ArrayList<Map> classes = new ArrayList<Map>();
	private long lastClickTime = 0;
	/**
	 * Created again on each version response whose ret is "1".
	 */
	private UpdateManager appUpdater;
	/**
	 * Holds the "ret" value of the latest version response.
	 */
	private String returnCode = "0";
	/**
	 * Links the storage permission request in initData to its result in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CODE = 110;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViews, because showTab(0) hands schoolList to the kid
		// fragment, and before both requests, which send the ids that initData reads.
		super.onCreate(savedInstanceState);
		initData();
		initViews();
		loadAds();
		loadClassList();

		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}


	/**
	 * Sends the stored ids and the installed version code; only a response whose ret is "1" starts
	 * UpdateManager. Apart from latest_version, the update details come from preferences rather
	 * than from this response.
	 */
	private void checkVersion() {
		// 检查版本更新
		VersionRequest request = new VersionRequest(this.userId, this.schoolId,
				appType, appKey, timeSpan,mobileType, App.getInstance().getVersionCode(),mobileSerialNum);
		HttpTask checkVersionTask = new HttpTask(context, request,
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onResponse(String response) {
						Map resultMap = JsonUtil.fromJson(response, Map.class);
						MainActivity.this.returnCode = MapUtils.getString(
								resultMap, "ret");

						// A failure while comparing ret or starting the update is only printed, so
						// a bad response never reaches the UI.
						try {
							if (MainActivity.this.returnCode.equals("1")) {
								String latestVersion = MapUtils.getString(
										resultMap, "latest_version");
								MainActivity.this.appUpdater = new UpdateManager(
										MainActivity.this.context);
								MainActivity.this.appUpdater.checkUpdate(forceUpdate, serviceCode,downloadUrl,updateMessage,latestVersion);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		checkVersionTask.start();
	}

	@Override
	public void initData() {
		super.initData();
		serviceCode = preferences.getInt(PrefKeys.serviceCode, 0);
		forceUpdate = preferences.getInt(PrefKeys.forceUpdate, 0);
		downloadUrl = preferences.getString(PrefKeys.downloadUrl, "");
		updateMessage = preferences.getString(PrefKeys.updateMessage, "");
		// Reads the list that start6 put under the same "schoollist" key.
		schoolList = (List<Map>) getIntent().getSerializableExtra("schoollist");

		userId = preferences.getString(PrefKeys.userId, "");
		// The school id is stored per school slot: with schoolTag 2 the key is PrefKeys.schoolId
		// followed by "2".
		int tag = preferences.getInt(PrefKeys.schoolTag, 0);
		schoolId = preferences.getString(PrefKeys.schoolId+tag,"");
		mobileSerialNum = preferences.getString(PrefKeys.mobileSerialNumber,"");
		schoolNameValue = preferences.getString(PrefKeys.schoolName,"");
		username = preferences.getString(PrefKeys.username,"");
		mobileSerialNum = preferences.getString(PrefKeys.mobileSerialNumber,"");
		// These four UserInfo2 values are sent with the requests as the fields named here.
		UserInfo2 info = new UserInfo2();
		appType = info.getDeviceId();
		appKey = info.getImei();
		timeSpan = info.getMacAddress();
		mobileType = info.getOsVersion();
		// Signs the analytics profile in under the stored user id.
		MobclickAgent.onProfileSignIn(userId);
		// Needs userId, schoolId and mobileSerialNum, so it has to stay after the reads above.
		setAliasAndTags();
		//针对6.0进行权限检查
		if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
		}else{
			checkVersion();
		}
	}

	/**
	 * The cast requires list to be an ArrayList, or a ClassCastException is thrown before the
	 * activity starts.
	 */
	public static void start6(Context context, List list){
		Intent intent = new Intent(context,MainActivity.class);
		intent.putStringArrayListExtra("schoollist", (ArrayList<String>)list);
		context.startActivity(intent);
	}
	@Override
	@SuppressLint("NewApi")
	public void initViews() {
		setContentView(R.layout.activity_main);

		kidTab = (LinearLayout) findViewById(R.id.id_tab_bottom_kid);
		classCircleTab = (LinearLayout) findViewById(R.id.id_tab_bottom_classCricle);
		communicateTab = (LinearLayout) findViewById(R.id.id_tab_bottom_communicate);
		myInfoTab = (LinearLayout) findViewById(R.id.id_tab_bottom_myinfo);

		kidTab.setOnClickListener(this);
		classCircleTab.setOnClickListener(this);
		communicateTab.setOnClickListener(this);
		myInfoTab.setOnClickListener(this);
		newsTab = (LinearLayout) findViewById(R.id.id_tab_bottom_news);
		newsTab.setOnClickListener(this);

		showTab(0);
	}

	// 配置别名
	private void setAliasAndTags() {
		// Registers only when all three ids are non-empty, and returns early when the stored alias
		// already equals "teacher" + userId. For userId "42" the alias is "teacher42" and the tags
		// are "school" + schoolId, "user42", "teacher42" and "teacher" + mobileSerialNum.
		if (!StringUtils.isEmpty(this.userId)
				&& !StringUtils.isEmpty(this.schoolId)
				&& !StringUtils.isEmpty(this.mobileSerialNum)) {
			if(!preferences.getString(aliasNumKey, "").equals("teacher"+userId)){
				alias = "teacher"+userId;
			}else{
				return;
			}

			// The alias and the four tags travel in the message Bundle, and aliasHandler rebuilds
			// the tag set from them.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("alias", this.alias);
			data.putString("tag_school", "school"
					+ this.schoolId);
			data.putString("tag_user", "user" + this.userId);
			data.putString("tag_teacher", "teacher"
					+ this.userId);
			//将teacher-mobileSerialNum转为tag
			data.putString("tag_mobileSerialNum", "teacher"
					+ this.mobileSerialNum);
			msg.setData(data);
			aliasHandler.sendMessage(msg);
			msg.what = MSG_SET_ALIAS_AND_TAGS;
		}
	}

	/**
	 * Code 0 stores the alias, so later setAliasAndTags calls for the same user stop early. Code
	 * 6002 sends the same request again after 60 seconds (1000 * 60 ms) if the network is up, and
	 * that loops until another code arrives. Any other code is only logged.
	 */
	private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				MainActivity.this.preferences.putString(MainActivity.aliasNumKey, alias);
				Log.i(TAG, "Set tag and alias success--" + alias + "--" + tags);
				break;
			case 6002:
				Log.i(TAG,
						"Failed to set alias and tags due to timeout. Try again after 60s.");
				// 延迟 60 秒来调用 Handler 设置别名
				if (NetworkUtil.isConnected(getApplicationContext())) {
					Message msg = new Message();
					Bundle data = new Bundle();
					// The alias is the one the callback reports, while the tags are rebuilt from
					// the current field values.
					data.putString("alias", alias);
					data.putString("tag_school", "school"
							+ MainActivity.this.schoolId);
					data.putString("tag_user", "user"
							+ MainActivity.this.userId);
					data.putString("tag_teacher",
							"teacher" + MainActivity.this.userId);
					data.putString("tag_mobileSerialNum",
							"teacher" + MainActivity.this.mobileSerialNum);
					msg.setData(data);
					aliasHandler.sendMessageDelayed(msg, 1000 * 60);
					msg.what = MSG_SET_ALIAS_AND_TAGS;
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				Log.e(TAG, "Failed with errorCode = " + code);
			}
		}
	};

	/**
	 * Built with the no-argument Handler, so it uses the Looper of the thread that creates the
	 * activity. Messages posted from the callback are therefore handled on that thread.
	 */
	private final Handler aliasHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String alias = msg.getData().getString("alias");
			System.out.println("设置别名：" + alias);
			String schoolTag = msg.getData().getString("tag_school");
			String userTag = msg.getData().getString("tag_user");
			String teacherTag = msg.getData().getString("tag_teacher");
			String mobileSerialNumTag = msg.getData().getString("tag_mobileSerialNum");
			// A HashSet drops equal strings, so "teacher" + userId and "teacher" + mobileSerialNum
			// become one tag when userId equals mobileSerialNum.
			Set<String> tags = new HashSet<String>();
			tags.add(schoolTag);
			tags.add(userTag);
			tags.add(teacherTag);
			tags.add(mobileSerialNumTag);
			System.out.println("设置标签：" + tags);
			switch (msg.what) {
			case MSG_SET_ALIAS_AND_TAGS:
				Log.d(TAG, "Set tag and alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), alias,
						tags, tagAliasCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};


	/** JPush alias **/
	private String alias = "";
	private Set<String> tags = new HashSet<String>();

	/**
	 * Replaced by the "adList" entry of a successful loadAds response.
	 */
	private List<Map> adList = new ArrayList<Map>();


	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Maps each tab id to the index that showTab expects.
		switch (view.getId()) {
		case R.id.id_tab_bottom_kid:
			showTab(0);
			break;
		case R.id.id_tab_bottom_classCricle:
			showTab(1);
			break;
		case R.id.id_tab_bottom_communicate:
			showTab(2);
			break;
		case R.id.id_tab_bottom_myinfo:
			showTab(3);
			break;
		case R.id.id_tab_bottom_news:
			showTab(4);
			break;

		default:
			break;
		}
	}

	/**
	 * Index 0 to 4 selects kid, class circle, communicate, my info or news; any other value leaves every
	 * fragment hidden. Each fragment is created once and afterwards only shown or hidden, so its
	 * state survives tab switches. The kid fragment receives schoolList only when it is first
	 * created.
	 */
	@SuppressLint("NewApi")
	private void showTab(int i) {
		// Every tab is painted in its normal style first, so after the switch below only the
		// chosen one looks pressed.
		resetTabs();

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		// Hiding every existing fragment in the same transaction leaves exactly one visible after
		// the commit.
		hideFragments(transaction);
		switch (i) {
		case 0: {
			ImageButton btnTab = (ImageButton) kidTab
					.findViewById(R.id.btn_tab_bottom_kid);
			btnTab.setImageResource(R.mipmap.tab_icon_homepage_pre);
			TextView tvTab = (TextView) kidTab
					.findViewById(R.id.tv_tab_bottom_kid);
			tvTab.setTextColor(getResources().getColor(
					R.color.main_bottom_bar_tv_press));
			if (kidHomeFragment == null) {
				kidHomeFragment = KidHomeFragment.getInstance();
				Bundle bundle=new Bundle();
				// Passes the static schoolList as it stood when this fragment was first created.
				bundle.putSerializable("schoollist", (Serializable)schoolList);
				kidHomeFragment.setArguments(bundle);
				transaction.add(R.id.frame_content, kidHomeFragment);
			} else {
				transaction.show(kidHomeFragment);
			}
			break;
		}
		case 1: {
			ImageButton btnTab = (ImageButton) classCircleTab
					.findViewById(R.id.btn_tab_bottom_classCricle);
			btnTab.setImageResource(R.mipmap.tab_icon_class_pre);

			TextView tvTab = (TextView) classCircleTab
					.findViewById(R.id.tv_tab_bottom_classCricle);
			tvTab.setTextColor(getResources().getColor(
					R.color.main_bottom_bar_tv_press));
			if (classCircleFragment == null) {
				classCircleFragment = ClassCircleFragment.getInstance();
				transaction.add(R.id.frame_content,classCircleFragment);

			} else {
				transaction.show(classCircleFragment);
			}
			break;
		}
		case 2: {
			ImageButton btnTab = (ImageButton) communicateTab
					.findViewById(R.id.btn_tab_bottom_communicate);
			btnTab.setImageResource(R.mipmap.tab_icon_inf_pre);
			TextView tvTab = (TextView) communicateTab
					.findViewById(R.id.tv_tab_bottom_communicate);
			tvTab.setTextColor(getResources().getColor(
					R.color.main_bottom_bar_tv_press));
			if (communicateFragmentRef==null) {
				communicateFragmentRef=CommunicateFragment.getInstance();
				transaction.add(R.id.frame_content, communicateFragmentRef);
			} else {
				transaction.show(communicateFragmentRef);
			}
			break;
		}
		case 3: {
			ImageButton btnTab = (ImageButton) myInfoTab
					.findViewById(R.id.btn_tab_bottom_myinfo);
			btnTab.setImageResource(R.mipmap.tab_icon_me_pre);
			TextView tvTab = (TextView) myInfoTab
					.findViewById(R.id.tv_tab_bottom_myinfo);
			tvTab.setTextColor(getResources().getColor(
					R.color.main_bottom_bar_tv_press));
			if (myInfoFragment == null) {
				myInfoFragment = MyInfoFragment.getInstance();
				transaction.add(R.id.frame_content, myInfoFragment);
			} else {
				transaction.show(myInfoFragment);
			}
			break;
		}
		case 4: {
			((ImageButton) newsTab.findViewById(R.id.btn_tab_bottom_news)).setImageResource(R.mipmap.tab_icon_news_pre);
			((TextView) newsTab.findViewById(R.id.tv_tab_bottom_news)).setTextColor(getResources().getColor(
					R.color.main_bottom_bar_tv_press));
			if (newsFragment == null) {
				newsFragment = NewsFragment.getInstance();
				Bundle bundle = new Bundle();
				// Uses the schoolList entry at index schoolTag, the same slot initData uses for
				// schoolId. For schoolTag 1 the news fragment gets the "classlist" of the second
				// school, so schoolList must hold more than schoolTag entries.
				bundle.putSerializable("classList", (Serializable) schoolList
						.get(preferences.getInt(PrefKeys.schoolTag, 0)).get("classlist"));
				newsFragment.setArguments(bundle);
				transaction.add(R.id.frame_content, newsFragment);
			} else {
				transaction.show(newsFragment);
			}
			break;
		}
		}
		// The hide, add and show operations queued above take effect together when the transaction
		// runs.
		transaction.commit();
	}

	/**
	 * Sets every tab icon to its "_nor" image and its text to the normal color; showTab then marks
	 * only the chosen tab.
	 */
	private void resetTabs() {
		ImageButton btnTab = (ImageButton) kidTab
				.findViewById(R.id.btn_tab_bottom_kid);
		btnTab.setImageResource(R.mipmap.tab_icon_homepage_nor);
		TextView tvTab = (TextView) kidTab.findViewById(R.id.tv_tab_bottom_kid);
		tvTab.setTextColor(getResources().getColor(
				R.color.main_bottom_bar_hui_normal));
		btnTab = (ImageButton) classCircleTab
				.findViewById(R.id.btn_tab_bottom_classCricle);
		btnTab.setImageResource(R.mipmap.tab_icon_class_nor);
		tvTab = (TextView) classCircleTab
				.findViewById(R.id.tv_tab_bottom_classCricle);
		tvTab.setTextColor(getResources().getColor(
				R.color.main_bottom_bar_hui_normal));
		btnTab = (ImageButton) communicateTab
				.findViewById(R.id.btn_tab_bottom_communicate);
		btnTab.setImageResource(R.mipmap.tab_icon_inf_nor);
		tvTab = (TextView) communicateTab
				.findViewById(R.id.tv_tab_bottom_communicate);
		tvTab.setTextColor(getResources().getColor(
				R.color.main_bottom_bar_hui_normal));
		btnTab = (ImageButton) myInfoTab
				.findViewById(R.id.btn_tab_bottom_myinfo);
		btnTab.setImageResource(R.mipmap.tab_icon_me_nor);
		tvTab = (TextView) myInfoTab.findViewById(R.id.tv_tab_bottom_myinfo);
		tvTab.setTextColor(getResources().getColor(
				R.color.main_bottom_bar_hui_normal));
		((ImageButton) newsTab.findViewById(R.id.btn_tab_bottom_news)).setImageResource(R.mipmap.tab_icon_news_nor);
		((TextView) newsTab.findViewById(R.id.tv_tab_bottom_news)).setTextColor(getResources().getColor(
				R.color.main_bottom_bar_hui_normal));
	}

	/**
	 * A fragment that is still null was never added, so only fragments created so far are hidden.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (kidHomeFragment != null) {
			transaction.hide(kidHomeFragment);
		}
		if (classCircleFragment != null) {
			transaction.hide(classCircleFragment);
		}
		if (communicateFragmentRef != null) {
			transaction.hide(communicateFragmentRef);
		}
		if (myInfoFragment != null) {
			transaction.hide(myInfoFragment);
		}
		if (newsFragment != null) {
			transaction.hide(newsFragment);
		}

	}


	/**
	 * The back key first leaves a full-screen video; otherwise it is consumed here and opens a
	 * confirm dialog. Confirm clears the bitmap cache
	 * and then finishes; cancel only closes the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// backPress returns true when the video player consumed the key, and then the exit dialog
		// is not opened.
		if (keyCode == KeyEvent.KEYCODE_BACK && JZVideoPlayer.backPress()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			new MessageDialogBuilder(context).create().setMessage("确定退出贝关怀？").setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BitmapUtil.cache.clear();
					finish();
				}
			}).setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}).show();
			return true;
		}
		// Any key other than back goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("tag", "intent.getAction:" + intent.getAction());
		if (intent != null) {
			// Only the "exit_app" action closes the activity; any other new intent is passed on to
			// super unchanged.
			if ("exit_app".equals(intent.getAction())) {
				finish();
			}
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push delivery resumes each time the activity comes to the front.
		JPushInterface.resumePush(getApplicationContext());
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases every video player, so playback stops once the screen leaves the front.
		JZVideoPlayer.releaseAllVideos();
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		if (JZVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	// 加载广告列表
	private void loadAds() {
		SchoolRoleBindRequest request = new SchoolRoleBindRequest(this.userId,this.schoolId,schoolNameValue,appType,appKey,timeSpan,mobileType,username,mobileSerialNum);
		HttpTask getSchoolTawTask = new HttpTask(context, request,
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String response) {
						Map resultMap = JsonUtil.fromJson(response, Map.class);
						try {
							if (ApiClient.checkStatus(resultMap)) {
								Map datas = MapUtils.normalizeMap((Map) resultMap
										.get("data"));
								adList = MapUtils.normalizeList((List) datas
										.get("adList"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		getSchoolTawTask.start();
	}

	// 获取班级列表信息
	private void loadClassList() {
		ClassListRequest request = new ClassListRequest(
				this.schoolId, this.userId,appType,appKey,timeSpan, mobileSerialNum);
		HttpTask getClassListTask = new HttpTask(context, request,
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String response) {
						Map resultMap = JsonUtil.fromJson(response, Map.class);
						try {
							if (ApiClient.checkStatus(resultMap)) {
								// This local list shadows the field, which is why the field is
								// reached through MainActivity.this.
								List<Map> classes = MapUtils.normalizeList((List) resultMap
										.get("data"));
								MainActivity.this.classes.clear();
								MainActivity.this.classes.addAll(classes);
							} else {
								ToastUtil.show(MainActivity.this.context, "获取班级列表失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
		getClassListTask.start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if(requestCode==PERMISSION_REQUEST_CODE){
			// an interrupted request delivers empty arrays
			if(permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
					checkVersion();
				else{
					ToastUtil.show(context,"未获取安装授权");
				}
			}
		}

	}
}
