/*
 * Splash screen that shows the app version and saves device identifiers. After a two-second delay
 * it checks connectivity and then either logs in with saved credentials or sends the user to
 * LoginActivity. onCreate queues NETWORK_CHECK_MSG, and the handler runs isNetworkAvailable, then
 * autoLogin or the no-network toast and dialog. On a successful response, autoLogin unpacks the
 * reply into preferences and into a nested school/class/kid list passed to MainActivity.start6. It
 * also starts the RongIM connection with the returned token. onDestroy drops a pending check and
 * clears LoginActivity.autoLogin.
 */
package com.zalveno.ztgarden.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.TextView;

import com.zalveno.ztgarden.App;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.dialog.ConfirmDialog;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.RegisterRequest;
import com.zalveno.ztgarden.util.DeviceUtil;
import com.zalveno.ztgarden.util.StringUtils;
import com.zalveno.ztgarden.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends CommonActivity {
	// 设置启动延迟
	private static final long SPLASH_DELAY = 2000;
	/**
	 * Identifies the delayed connectivity check; onDestroy removes it by this code.
	 */
	private static final int NETWORK_CHECK_MSG = 1001;
	private static final int TIMEOUT_MS = 2000;
	private String appVersion="1.0";
	private String mobileType;
	private String appKey;
	private String timeSpan;
	private String appType;
	private String deviceId;
	private String deviceMac;
	
	public static String aliasNum = "ALIASNUM";
	/**
	 * Public and static; autoLogin sets it to "1" when LoginActivity.autoLogin is true and "0"
	 * otherwise, then sends it as RegisterRequest's last field.
	 */
	public static String loginFlag = "0";
	private TextView versionText;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
					case NETWORK_CHECK_MSG:
						if (isNetworkAvailable()) {
							autoLogin();
						} else {
							ToastUtil.show(context, WelcomeActivity.this.getResources().getString(R.string.no_network));
							showNoNetworkDialog();
						}
						break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setTheme(R.style.AppTheme);
		setContentView(R.layout.activity_welcome);
		// The delay starts here, but the message can only be handled after onCreate returns, since
		// it runs on this same main thread.
		handler.sendEmptyMessageDelayed(NETWORK_CHECK_MSG, SPLASH_DELAY);

		// 获取版本号
		versionText = (TextView) this.findViewById(R.id.top_version_content);
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = info.versionName;
		// Shown with a "v " prefix, e.g. versionName 1.2.0 displays as "v 1.2.0".
		versionText.setText("v "+versionName);
		
		// 获取设备基本信息
		UserInfo2 deviceInfo = new UserInfo2();
		// These four fields receive brand, model, system version and getImei in turn, and are
		// passed to RegisterRequest by position, so their names do not describe their contents.
		mobileType = deviceInfo.getBrand();
		appKey = deviceInfo.getModel();
		timeSpan = deviceInfo.getSystemVersion();
		appType = deviceInfo.getImei();
		deviceId = DeviceUtil.getDeviceId();
		deviceMac = DeviceUtil.getDeviceMac(context);
		// The device id is kept under mobileInfo and the MAC under mobileSerialNumber.
		preferences.putString(PrefKeys.mobileInfo,deviceId);
		preferences.putString(PrefKeys.mobileSerialNumber,deviceMac);

	}

	private void autoLogin() {

		// 获取上次登陆是保存的的sharedpreferance中的登陆账号和登陆密码

		String username = preferences.getString(PrefKeys.username, "");
		String password = preferences.getString(PrefKeys.password, "");
		// Defaults to "0", so without a stored "1" the user goes to the login screen.
		String autoLogin = preferences.getString(PrefKeys.autoLogin, "0");
		// Clears the disconnected and singlePointLogins markers before each attempt.
		preferences.putString(PrefKeys.disconnected, "");
		preferences.putString(PrefKeys.singlePointLogins, "");

		if (LoginActivity.autoLogin == false) {
			loginFlag = "0";
		} else {
			loginFlag = "1";
		}

		// An empty username, an empty password, or an autoLogin value other than "1" each skip the
		// request.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password) || !(autoLogin.equals("1"))) {
			goToLogin();
		} else {
			// 从服务器端获取用户信息（班级等）
			final RegisterRequest doReq = new RegisterRequest(username, password, appType,appKey, timeSpan,
					mobileType, appVersion, deviceId, deviceMac, loginFlag);
			// Only JSONException is caught in the callback, and it routes to goToLogin; a missing
			// or non-numeric field read by getString, getInt or getJSONArray below ends up there.
			HttpTask httpTask = new HttpTask(getApplicationContext(), doReq,new HttpCallbacks.ResponseCallback<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String status = jsonObject.getString("status");
								// "0" means success; any other status opens LoginActivity and
								// closes the splash.
								if (status.equals("0")) { // 返回登录成功状态
									Integer serviceCode = jsonObject.getInt("latest_versioncode");
									Integer forceUpdate = jsonObject.getInt("updateqiangzhi");
									String downloadUrl = jsonObject.getString("dl_url");
									
									// 融云pushToken，用于初始化融云
									String token = jsonObject.getString("token");
									String updateMsg = jsonObject.getString("updateMsg");
									
									preferences.putInt(PrefKeys.serviceCode, serviceCode);
									preferences.putInt(PrefKeys.forceUpdate, forceUpdate);
									preferences.putString(PrefKeys.downloadUrl, downloadUrl);
									preferences.putString(PrefKeys.token, token);
									preferences.putString(PrefKeys.updateMessage, updateMsg);
									
									// 初始化融云
									connectRongIm(token);
									
									JSONObject infoObject = jsonObject.getJSONObject("info");
									String userId = infoObject.getString("userid");
									String name = infoObject.getString("name");
									String age = infoObject.getString("age");
									String nationalName = infoObject.getString("NationalName");
									String photo = infoObject.getString("photo");
									String gender = infoObject.getString("sex");
									// "0" stores the female label; any other value, including
									// empty, stores the male label.
									if (gender.equals("0"))
										gender = "女";
									else
										gender = "男";
									String duty = infoObject.getString("duty");
									String schoolRole = infoObject.getString("schoolRole");
									
									preferences.putString(PrefKeys.userId, userId);
									preferences.putString(PrefKeys.name, name);
									preferences.putString(PrefKeys.age, age);
									preferences.putString(PrefKeys.nationalName, nationalName);
									preferences.putString(PrefKeys.photo, photo);
									preferences.putString(PrefKeys.sex, gender);
									preferences.putString(PrefKeys.duty, duty);
									preferences.putString(PrefKeys.schoolRole, schoolRole);
									
									JSONArray schoolListObject = infoObject.getJSONArray("schoollist");
									List<Map<String, Object>> schoolList = new ArrayList<Map<String, Object>>();
									
									/*****提取用户学校信息****/
									for (int i = 0; i < schoolListObject.length(); i++) {
										JSONObject schoolObject = schoolListObject.getJSONObject(i);	// 从schoolList中循环遍历
										String schoolID = schoolObject.getString("schoolID");
										String schoolName = schoolObject.getString("schoolName");
										// Each school is saved under keys with its index appended,
										// e.g. the third school uses PrefKeys.schoolId + "2".
										preferences.putString(PrefKeys.schoolId + i, schoolID);
										preferences.putString(PrefKeys.schoolName + i, schoolName);
										
										/****获取每个学校的班级信息****/
										JSONArray classListObject = schoolObject.getJSONArray("classlist"); // 获取每个学校的班级信息
										List<Map<String, Object>> classList = new ArrayList<Map<String, Object>>();
										
										/*****提取每个班级的信息****/
										for (int j = 0; j < classListObject.length(); j++) {
											JSONObject classObject = classListObject.getJSONObject(j);
											String classID = classObject.getString("classID");
											String className = classObject.getString("className");
											String showclassCover = classObject.getString("showclassCover");

											/*****提取每个班级对应的孩子信息****/
											JSONArray kidListObject = classObject.getJSONArray("kidList");
											List<Map<String, Object>> kidList = new ArrayList<Map<String, Object>>();
											for (int k = 0; k < kidListObject.length(); k++) {
												JSONObject kidObject = kidListObject.getJSONObject(k);
												String kidName = kidObject.getString("kidName");
												String kidID = kidObject.getString("kidID");
												String kidPhoto = kidObject.getString("kidPhoto");
												Map<String, Object> _kidMap = new HashMap<String, Object>();
												_kidMap.put("kidName", kidName);
												_kidMap.put("kidID", kidID);
												_kidMap.put("kidPhoto", kidPhoto);
												kidList.add(_kidMap);
											}
											Map<String, Object> _classMap = new HashMap<String, Object>();
											_classMap.put("classID", classID);
											_classMap.put("className", className);
											_classMap.put("showclassCover", showclassCover);
											_classMap.put("kidList", kidList);
											classList.add(_classMap);
										}// 班级
										Map<String, Object> _classMap = new HashMap<String, Object>();
										_classMap.put("classID", "0");
										_classMap.put("className", "全园");
										// Inserted at index 0 with classID "0" and no kidList or
										// showclassCover, so a school with two real classes yields
										// three entries.
										classList.add(0, _classMap);

										// Reset to 0 inside the loop, once per school.
										preferences.putInt(PrefKeys.classTag, 0);
										Map<String, Object> _schoolMap = new HashMap<String, Object>();
										_schoolMap.put("schoolID", schoolID);
										_schoolMap.put("schoolName", schoolName);
										_schoolMap.put("classlist", classList);
										schoolList.add(_schoolMap);
									}// 学校
									
									preferences.putInt(PrefKeys.schoolTag, 0);

									// 保存登陆账号和密码
									preferences.putString(PrefKeys.username, username);
									preferences.putString(PrefKeys.password, password);

									// 是否进入主界面
									if (schoolListObject.length() > 0) {
										MainActivity.start6(context, schoolList);
										finish();
									} else {
										ToastUtil.show(context,getResources().getString(R.string.no_school));
										goToLogin();
									}

								} else { // 服务器返回登录失败状态
									Intent loginIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
									startActivity(loginIntent);
									finish();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								goToLogin();
							}
						}
					});
				httpTask.start();
		}

	}

	/**
	 * 连接融云。链接成功时将当前用户ID保存到本地
	 * 
	 * @param token
	 */
	private void connectRongIm(String token) {
		// Only onSuccess acts; on a bad token or other error chatUserId keeps whatever value was
		// stored before.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onSuccess(Object userId) {
				// The callback's Object is cast to String before saving; App.setDebug(true) runs
				// only on this success path.
				saveChatUserId((String) userId);
			}

			@Override
			public void onTokenIncorrect() {
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}

			public void saveChatUserId(String userId) {
				preferences.putString(PrefKeys.chatUserId, userId);
				App.setDebug(true);
			}
		});
	}

	private void goToLogin() {
		Intent loginIntent = new Intent(context, LoginActivity.class);
		startActivity(loginIntent);
		finish();
	}
	
	/****判断网络是否可用****/
	public boolean isNetworkAvailable() {
		boolean available = false;
		// The application context is used so the lookup does not depend on this activity.
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						available = true;
						break;
					}
				}
			}
		}
		return available;
	}
	/****显示无网络提示框****/
	private void showNoNetworkDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.setMessage(this.getResources().getString(R.string.no_network));
		confirmDialog.dialog.show();
		confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

			@Override
			public void ok() {
				Intent intent = null;
				/**
				 * API 3.0以前跳转后进入系统的网络设置界面
				 * API 3.0以后才打开WIFI界面
				 */
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				} else {
					intent = new Intent();
					intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
					intent.setAction(Intent.ACTION_VIEW);
				}
				startActivity(intent);
				// The splash closes, so returning from settings does not rerun the check; the app
				// must be relaunched.
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Removing the pending check before teardown keeps autoLogin from running after the
		// activity is gone, e.g. when back is pressed within the two-second delay.
		handler.removeMessages(NETWORK_CHECK_MSG);
		super.onDestroy();
		// Clearing the static flag makes the next autoLogin send loginFlag "0" unless
		// LoginActivity sets it again.
		LoginActivity.autoLogin = false;
	}

}
