/*
 * Brings up the app's process-wide services and keeps device and version facts for later lookup.
 * The constructor registers share-platform keys, attachBaseContext installs MultiDex, and onCreate
 * then starts these in sequence: crash reporting, analytics, video cache storage, the API client,
 * messaging, the news module, maps, image loading, push, the camera SDK host and the HTTP cache.
 * The static instance and appContext are set partway through onCreate. collectDeviceInfo fills the
 * version, model and telephony fields that the getters return.
 */
package com.zalveno.ztgarden;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.lemon.resthttp.request.RestHttp;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.zalveno.ztgarden.fragment.news.NewsModuleInitializer;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.util.AppHelper;

import io.rong.imkit.RongIM;

import java.io.File;

import mabeijianxi.camera.VCamera;

public class App extends Application {
	private String deviceId;
	private String subscriberId;
	private String phoneNumber;
	private int versionCode;
	private String versionName;
	private String deviceModel;
	private String appTitle;
	/**
	 * Starts true when the class loads; nothing in this class changes it.
	 */
	public static boolean initialized = true;
	/**
	 * Null until onCreate assigns it, so getInstance and getApp return null before that point.
	 */
	private static App instance;
	protected AppHelper appHelper;
	public static boolean debug = false;
	public static Context appContext;

	/**
	 * Runs before attachBaseContext and onCreate, so the share-platform keys are registered before
	 * any SDK set up in onCreate.
	 */
	public App() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appHelper = new AppHelper(this);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false); // bugly
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
		UMConfigure.setLogEnabled(true); // 开启友盟日志
		// Sets the video cache path and then initializes VCamera; the path has to be in place
		// before that initialize call.
		setupCameraStorage(this);
		ApiClient.init(this);
		RongIM.init(this);
		NewsModuleInitializer.init(this);
		SDKInitializer.initialize(this); // 初始化百度地图

		// The cast holds because an Application's getApplicationContext returns the Application
		// itself. The SDK init calls above run while instance is still null.
		instance = (App)getApplicationContext();
		App.appContext = this;
		collectDeviceInfo(getApplicationContext());
		initImageLoader(getApplicationContext());

		JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);            // 初始化 JPush
		LCOpenSDK_Api.setHost("openapi.lechange.cn:443");//乐橙摄像头监控

		RestHttp.initialize(this);
		// 100 * 1024 * 1024L is 104,857,600 bytes; the L suffix makes the product a long.
		RestHttp.setDiskCacheSize(100 * 1024 * 1024L);
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes from secondary dex files are loadable for every init
		// call in onCreate.
		MultiDex.install(this);
	}

	private void setupCameraStorage(Context context) {
        File bgApplication;
        // 设置录制视频的缓存路径
        bgApplication = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        // When DeviceUtils.isZte() holds and DCIM is missing, the path moves to another mount,
        // e.g. /sdcard/DCIM becomes /sdcard-ext/DCIM/BGH/. In the other cases the cache is DCIM
        // plus /BGH/.
        if (mabeijianxi.camera.util.DeviceUtils.isZte()) {
            if (bgApplication.exists()) {
                VCamera.setVideoCachePath(bgApplication + "/BGH/");
            } else {
                VCamera.setVideoCachePath(
                        bgApplication.getPath().replace("/sdcard/", "/sdcard-ext/")
                                + "/BGH/");
            }
        } else
            VCamera.setVideoCachePath(bgApplication + "/BGH/");

        VCamera.setDebugMode(false);

        // Called last so VCamera starts with the cache path and debug flag already set.
        VCamera.initialize(context);
    }

	public static App getInstance() {
		return instance;
	}

	/**
	 * Each try block fails as a whole. If the package lookup throws, versionCode stays 0 and
	 * versionName null. Each telephony read has its own block, so a read that throws leaves only
	 * its own field unset.
	 */
	public void collectDeviceInfo(Context context) {
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fetched outside any try. If it came back null, each telephony read below throws inside
		// its own block and leaves only that field null.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// e.g. model X1 on release 9 gives "X1#android#9". appTitle joins the app name and
			// version name with no separator.
			deviceModel = android.os.Build.MODEL + "#android#" + android.os.Build.VERSION.RELEASE;
			appTitle = context.getResources().getString(R.string.app_name) + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			subscriberId = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			phoneNumber = tm.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getPhoneDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	public String getPhoneNumber(){
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Static, so it can run without an App instance, and it must run before ImageLoader is used.
	 * Memory-cached images are capped at 480x800 and the disk cache is 50 MiB with MD5-hashed file
	 * names. LIFO order loads the most recently queued image first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).memoryCacheExtraOptions(480, 800)
		.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).writeDebugLogs().build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

	}

	/**
	 * Returns the same static instance as getInstance.
	 */
	public static App getApp() { return instance; }

	public static boolean getDebug() { return debug; }

	public static void setDebug(boolean debug) { App.debug = debug; }

}
