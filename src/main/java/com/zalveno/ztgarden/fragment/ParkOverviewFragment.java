/*
 * Hosts a WebView that shows the current school's park overview page. onCreate reads the login and
 * school preferences and the UserInfo2 values, then builds url from R.string.park_url, PAGE_PATH
 * and the school id. onViewCreated sets up the WebView, links its load progress to a progress bar
 * and loads that url. http and https links stay inside the WebView, and other schemes are handed
 * to the system as ACTION_VIEW intents. getInstance keeps one shared instance until onDestroy
 * clears it.
 */
package com.zalveno.ztgarden.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.util.ToastUtil;

/**
 * 园区的webviewFragment
 * 
 */
@SuppressLint("NewApi")
public class ParkOverviewFragment extends TitleBarFragment {
	public static final String TAG = "ParkOverviewFragment";
	/** The school's overview page at the park service (R.string.park_url), given ?schoolId=. */
	public static final String PAGE_PATH = "parkapp/app/bin.jsp";
	// 目标URL
	private String url;
	private String loginName;
	private String schoolId;
	private String sessionId;
	private String parentCode;
	private String userRole;
	private String deviceId;
	private ProgressBar progressBar;
	private WebSettings webSettings;
	private WebView webView;
	private String authToken;
	/**
	 * Shared instance returned by getInstance; only onDestroy of that same object sets it back to
	 * null.
	 */
	private static ParkOverviewFragment sInstance;
	
	@Override
	public String getPageName() {
		return TAG;
	}
	/**
	 * Creates the fragment under the class lock on the first call, and later calls return the same
	 * object until it is destroyed.
	 */
	public static Fragment getInstance() {
		if (sInstance == null) {
			synchronized (ParkOverviewFragment.class) {
				if (sInstance == null) {
					sInstance = new ParkOverviewFragment();
				}
			}
		}
		return sInstance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_park_assessment, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginName = helper.getString(PrefKeys.userId, "");
		int schoolTag = helper.getInt(PrefKeys.schoolTag, 0);
		schoolId = helper.getString(
				PrefKeys.schoolId + schoolTag, "");
		authToken = helper.getString(
				PrefKeys.mobileSerialNumber, "");
		UserInfo2 userInfo2 = new UserInfo2();
		sessionId = userInfo2.getSessionId();
		parentCode = userInfo2.getParentCode();
		userRole = userInfo2.getUserRole();
		deviceId = userInfo2.getDeviceId();
		// 目标URL
		url = getString(R.string.park_url) + PAGE_PATH + "?schoolId="+schoolId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webView = (WebView) view.findViewById(R.id.assessment_webwiew);
		webSettings = webView.getSettings();
		//设置js可用
		webSettings.setJavaScriptEnabled(true);
		//支持js打开新的窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		//按系统版本选择渲染方式和图片加载方式
		if (Build.VERSION.SDK_INT >= 19) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			webSettings.setLoadsImagesAutomatically(false);
		}
		webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
		webSettings.setLoadWithOverviewMode(true);
		//开启DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		//启用表单数据的保存
		webSettings.setSaveFormData(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		//滚动条风格
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//获取焦点
		webView.requestFocus();
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only a progress of exactly 100 hides the bar; any other value shows it and sets
				// its level.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
			}
		});
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			//重写 WebViewClient的 shouldOverrideUrlLoading（WebView view, String url）方法
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{
					// Returning false for a null url lets the WebView handle the load itself.
					if (url == null) 
						return false;
					if (url.startsWith("http:") || url.startsWith("https:") ) {
						//打开网页
						view.loadUrl(url);
						return true;
					}
					// 处理其他的链接，例如  拨号   ， 发邮件 等
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				}catch(Exception e){
					return false;
				}
				return true;
			}
			
		});
	}
	
	/**
	 * js方法，js端调用
	 */
	private class JsBridge {
		/**
		 * Prints the JSON string passed in by page script and shows it in a toast.
		 */
		@JavascriptInterface
		public void jsMethod(String json) {
			System.out.println("js返回结果:"+json);
			ToastUtil.show(activity, "js返回结果"+json);
		}
	}
	
	@TargetApi(19)
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.assessment_webwiew:
			// evaluateJavascript needs API 19, hence the TargetApi annotation; the script's result
			// arrives JSON-encoded in onReceiveValue and is printed and shown in a toast.
			webView.evaluateJavascript("goRemindOCFunction()", new ValueCallback<String>(){
				@Override
				public void onReceiveValue(String value) {
					logValue(value);
				}
				public void logValue(final String value) {
					System.out.println("value+++++++++++++++++++++++++++++++++++++++"+value);
					ToastUtil.show(activity, "js返回值"+value);
				}
			});
			break;
		default:break;
		
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing only when sInstance is this object keeps an older instance's destruction from
		// dropping a newer shared instance.
		synchronized (ParkOverviewFragment.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
