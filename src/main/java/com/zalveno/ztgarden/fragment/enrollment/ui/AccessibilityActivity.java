/*
 * Shows and edits a school's site settings: music, title and body fonts, template and a VR switch.
 * On every resume, loadSettings requests the settings and overlays the static
 * EditKindergartenStyleActivity.siteSetting map on the server's schoolSetting, so choices made
 * here override stored values. Choosing a font or music opens a picker with a request code.
 * onActivityResult writes the returned id and name into siteSetting, and the next onResume shows
 * them. The VR switch writes "isOpenvr" into the same map directly.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.SchoolInfoRequest3;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.SwitchView;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.Map;

public class AccessibilityActivity extends CommonActivity {
	private SwitchView vrSwitch;//VR选择器
	private TextView randomMusicView;//随机音乐控件
	private TextView templateView;//模板控件
	private TextView titleStyleView;//标题字体样式控件
	private TextView txtStyleView;//正文字体样式控件
	private ImageButton backButton;
	/**
	 * Request codes passed to the picker screens and matched again in onActivityResult, so the
	 * three values must stay distinct.
	 */
	private static final int REQUEST_TITLE_STYLE = 111;
	private static final int REQUEST_TXT_STYLE = 112;
	private static final int REQUEST_MUSIC = 113;
	
	private String userId;
	private String schoolId;
	private String appType;
	private String appKey;
	private String timeSpan;
	private String mobileSerialNumber;
	private String titleFontName;//标题字体样式
	/**
	 * The "template" sub-map of the latest merged settings; it is null until the first successful
	 * response and is read by onClick to pass the current template name.
	 */
	private Map template;//模板
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessibility);
		// Order matters: onResume calls loadSettings, which needs the credentials from initData
		// and the views found in initViews.
		initData();
		initViews();
		initTitle();
	}
	
	@Override
	public void initData() {
		super.initData();
		userId = preferences.getString(PrefKeys.userId, "");
		// The school id key is the base key followed by the stored tag, e.g. tag 2 reads
		// PrefKeys.schoolId + "2"; a missing tag reads the key for 0.
		int schoolTag = preferences.getInt(PrefKeys.schoolTag, 0);
		schoolId = preferences.getString(PrefKeys.schoolId + schoolTag, "");
		mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
		UserInfo2 mUserInfo = new UserInfo2 ();
		appType = mUserInfo.getUserId();
		appKey = mUserInfo.getSchoolCode();
		timeSpan = mUserInfo.getDeviceToken();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		backButton = (ImageButton) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AccessibilityActivity.this.finish();
			}
		});
		
		randomMusicView = (TextView) findViewById(R.id.tv_random_music);
		titleStyleView = (TextView) findViewById(R.id.tv_title_style);
		txtStyleView = (TextView) findViewById(R.id.tv_txt_style);
		templateView = (TextView) findViewById(R.id.tv_template);
		
		randomMusicView.setOnClickListener(this);
		titleStyleView.setOnClickListener(this);
		txtStyleView.setOnClickListener(this);
		templateView.setOnClickListener(this);

		vrSwitch = (SwitchView) findViewById(R.id.switch_disturb);
		vrSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(SwitchView view) {//打开
				// Changing the switch updates it and the options the editor saves; no request is
				// sent from here.
				vrSwitch.toggleSwitch(true);
				// Stored as the string "1" or "0", the same form loadSettings tests, so the choice
				// survives the overlay on the next resume.
				EditKindergartenStyleActivity.siteSetting.put("isOpenvr", "1");
				ToastUtil.show(mContext, "开启VR");
			}

			@Override
			public void toggleToOff(SwitchView view) {//关闭
				vrSwitch.toggleSwitch(false);
				EditKindergartenStyleActivity.siteSetting.put("isOpenvr", "0");
				ToastUtil.show(mContext, "关闭VR");
			}
		});
	}
	
	@Override
	public void initTitle() {
		super.initTitle();
		setTitleText("辅助功能");
	}

	/** The settings show again on every return, with the options chosen since the editor opened. */
	@Override
	protected void onResume() {
		super.onResume();
		loadSettings();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_random_music://随机音乐
			// The choice comes back through onActivityResult under REQUEST_MUSIC; AddMusicActivity
			// sets a result only when a song was picked.
			Navigator.openAddMusic(this, REQUEST_MUSIC);
			break;
		case R.id.tv_title_style://标题样式
			// Both font choices use the same picker screen and are told apart by the title text
			// passed in and by the request code.
			Navigator.openTxtStyleForResult(this, "标题字体样式", REQUEST_TITLE_STYLE);
			break;
		case R.id.tv_txt_style://正文样式
			Navigator.openTxtStyleForResult(this, "正文字体样式", REQUEST_TXT_STYLE);
			break;
		case R.id.tv_template:{//模板
			// Template selection is started without a request code, so no result returns here; the
			// new template shows only through the next loadSettings on resume.
			String templateName = MapUtils.getString(template, "templateName");
			Navigator.openTemplateSelection(mContext, templateName);
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * 获取设置内容
	 */
	private void loadSettings() {
		new HttpTask(mContext, new SchoolInfoRequest3(userId, schoolId, appType, appKey, timeSpan,mobileSerialNumber),
				new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onResponse(String response) {
						// The response is parsed into an untyped map; status is read before the
						// check so the failure branch can test it.
						Map resultMap = JsonUtil.fromJson(response, Map.class);
						String status = MapUtils.getString(resultMap, "status");
						try {
							if (ApiClient.checkStatus(resultMap)) {
								Map schoolSetting = MapUtils.normalizeMap((Map) resultMap.get("schoolSetting"));
								// putAll lets every key already in siteSetting overwrite the
								// server value: if the server sends titleFontName "A" and this
								// screen stored "B", the view shows "B".
								schoolSetting.putAll(EditKindergartenStyleActivity.siteSetting);
								template = MapUtils.normalizeMap((Map) schoolSetting.get("template"));
								String templateName = MapUtils.getString(template, "templateName");
								templateView.setText(templateName);
								String musicName = MapUtils.getString(schoolSetting, "musicName");
								titleFontName = MapUtils.getString(schoolSetting, "titleFontName");
								String contentFontName = MapUtils.getString(schoolSetting, "contentFontName");
								String isOpenvr = MapUtils.getString(schoolSetting, "isOpenvr");
								randomMusicView.setText(musicName);
								titleStyleView.setText(titleFontName);
								txtStyleView.setText(contentFontName);
								// Only the exact string "0" closes the switch; "1" or any other
								// result opens it.
								if ("0".equals(isOpenvr)) {
									vrSwitch.setOpened(false);
								}else{
									vrSwitch.setOpened(true);
								}
							} else {
								// Status "-11" goes to Navigator.showLoginElsewhereWarning with
								// the whole result map; any other failing status shows a toast.
								if ("-11".equals(status)) {
									Navigator.showLoginElsewhereWarning(mContext, resultMap);
								} else {
									ToastUtil.show(mContext, "获取设置内容失败");
								}
							}
						} catch (Exception e) {
							// An exception while reading the response is printed and swallowed,
							// leaving every view as it was.
							e.printStackTrace();
						}
					}
		}, true).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null data intent is applied; a picker finished without setResult delivers
		// null data, so leaving it unchanged keeps the settings as they were.
		switch (requestCode) {
		case REQUEST_TITLE_STYLE:{//标题样式
			if (data != null) {
				Bundle bundle = data.getExtras();
				String resourceName = bundle.getString("resourceName");//标题名称
				String resourceid = bundle.getString("resourceid");//标题的id
				titleStyleView.setText(resourceName);
				// Both the id and the name are stored; the name is what loadSettings shows after
				// the overlay.
				EditKindergartenStyleActivity.siteSetting.put("titleFontId", resourceid);
				EditKindergartenStyleActivity.siteSetting.put("titleFontName", resourceName);
			}
			break;
		}
		case REQUEST_TXT_STYLE:{//正文样式
			if (data != null) {
				Bundle bundle = data.getExtras();
				String resourceName = bundle.getString("resourceName");
				String resourceid = bundle.getString("resourceid");
				txtStyleView.setText(resourceName);
				EditKindergartenStyleActivity.siteSetting.put("contentFontId", resourceid);
				EditKindergartenStyleActivity.siteSetting.put("contentFontName", resourceName);
			}
			break;
		}
		case REQUEST_MUSIC:{//随机音乐
			if (data != null) {
				// The music view is not set here; onResume runs after this result, and
				// loadSettings then shows the new musicName from siteSetting.
				EditKindergartenStyleActivity.siteSetting.put("musicId", data.getStringExtra("musicId"));
				EditKindergartenStyleActivity.siteSetting.put("musicName", data.getStringExtra("musicName"));
			}
			break;
		}
		default:
			break;
		}
	}

}
