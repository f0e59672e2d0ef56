/*
 * Shows one group notice that another screen hands over, together with the teachers who have read
 * it. `start` packs the notice map and a source tag into the Intent. `initData` reads them along
 * with stored user, school and device values. `initViews` then sets the title, configures the
 * WebView and loads the notice's htmlurl. Each `onResume` requests the read-teacher list, fills
 * the grid and keeps the whole response for the read-count screen. The title-bar share button
 * opens a `SharePopWindow` whose clicks go to `shareClickListener`, which reports the outcome
 * through `shareListener`.
 */
package com.zalveno.ztgarden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.adapter.KidGridAdapter;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.net.ApiClient;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.e.request.NotifyReadRequest;
import com.zalveno.ztgarden.popwindow.share.SharePopWindow;
import com.zalveno.ztgarden.util.JsonUtil;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.Navigator;
import com.zalveno.ztgarden.util.ToastUtil;
import com.zalveno.ztgarden.view.ParentGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 集团通知详情
 */
public class GroupNotifyDetailActivity extends CommonActivity  {

    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private ImageButton shareButton;
    private LinearLayout gridContainer;
    private GridView gridView;
    private KidGridAdapter gridAdapter;

    private SharePopWindow sharePopup;

    /**
     * Sent as the first identifying value of the read-teacher request; empty when no user id is
     * stored.
     */
    private String userId; // 接口回调 用
    private String schoolId; // 接口回调 用
    private String from; // 来之哪个页面(集团通知)
    private String appType;
    private String appKey;
    private String timeSpan;
    private String mobileType;
    private String mobileSerialNumber;
    private String notifyId;
    /**
     * Read from preferences in initData and turned into shareEnabled in initViews.
     */
    private String shareSwitch;//分享开关：1、关 0、开

    /**
     * Serializable map taken from the "data" extra; title, htmlurl, coverPhoto and NotifyID are
     * read from it.
     */
    private Map data;//从别的页面带过来的通知数据
    /**
     * Whole successful read-teacher response, not only its list; it stays null until one request
     * succeeds and is passed on when the read-count row is tapped.
     */
    private Map readData;//阅读人数

    private List<Map> teacherList = new ArrayList<Map>();

    private boolean shareEnabled = false;
    private String htmlUrl = null;
    private String title = "";
    private String coverPhoto = null;
    private String shareDescription = "贝关怀园长端";//分享描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notify_detail);
        // initData must run first, because initViews reads from, shareSwitch and htmlUrl, which
        // only initData fills.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        //共性参数(固定参数)
        userId = preferences.getString(PrefKeys.userId, "");
        int schoolIndex = preferences.getInt(PrefKeys.schoolTag, 0);
        // The school id is stored per school under PrefKeys.schoolId with the school index appended,
        // so index 2 appends "2". With no stored index, school 0 is used. The request sends it as
        // schoolid.
        schoolId = preferences.getString(PrefKeys.schoolId + schoolIndex, "");
        mobileSerialNumber = preferences.getString(PrefKeys.mobileSerialNumber, "");
        shareSwitch = preferences.getString(PrefKeys.shareSwitch, "");
        UserInfo2 userInfo = new UserInfo2();
        appType = userInfo.getUserId();
        appKey = userInfo.getUserToken();
        timeSpan = userInfo.getSchoolId();
        mobileType = userInfo.getGardenId();

        //获取被点击的通知数据
        Intent intent = getIntent();
        data = (Map) intent.getSerializableExtra("data");
        from = intent.getStringExtra("from");

        title = MapUtils.getString(data, "Title");
        htmlUrl = MapUtils.getString(data, "htmlurl");
        coverPhoto = MapUtils.getString(data, "coverPhoto");
        // NotifyID identifies the notice in loadReadTeachers, so the read list belongs to the
        // notice shown.
        notifyId = MapUtils.getString(data, "NotifyID");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the read list is refreshed after returning from another screen;
        // the first call comes after initViews has found gridContainer and gridView.
        loadReadTeachers();
    }

    /**
     * The map is cast to Serializable for the Intent, so a map type that is not Serializable fails
     * here with a ClassCastException.
     */
    public static void start(Context context, Map data,String from) {
        Intent intent = new Intent(context, GroupNotifyDetailActivity.class);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The literal comes first, so a missing "from" extra (null) simply selects the generic
        // details title.
        if("groupnotify".equals(from)){
            setTitleText(getResources().getString(R.string.home_GroupNoticeDetails));
        }else{
            setTitleText(getResources().getString(R.string.home_Details));
        }
        // Only the exact value "1" turns sharing off; any other value, including the empty
        // default, turns it on, and the flag is handed to each new SharePopWindow.
        if("1".equals(shareSwitch)){
            shareEnabled = false;
        }else{
            shareEnabled = true;
        }
        //分享
        shareButton = (ImageButton) findViewById(R.id.title_bar_right);
        shareButton.setImageDrawable(getResources().getDrawable(R.mipmap.nav_btn_share));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click and stored, because shareClickListener
                // dismisses it through this field; that listener is a field initializer, so it
                // already exists when the button can be clicked.
                sharePopup = new SharePopWindow(context, shareClickListener,from,shareEnabled);
                sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //webview
        webView = (WebView) findViewById(R.id.new_webwiew);
        webView.setVisibility(View.VISIBLE);
        webSettings = webView.getSettings();//获取WebSettings
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //是否可以缩放，默认true
        webSettings.setSupportZoom(true);
        //不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        //硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webSettings.setLoadsImagesAutomatically(true); //开启自动加载
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webSettings.setLoadsImagesAutomatically(false);//关闭自动加载图片
        }
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        //滚动条覆盖在内容上
        webView.setHorizontalScrollbarOverlay(true);
        //设置是否显示水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //获取焦点
        webView.requestFocus();

        //加载进度条
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // 实现WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            // At 100 the bar is hidden; any lower value shows it and sets it, so a reload that
            // starts again brings the bar back.
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Loaded once per activity instance from the notice's htmlurl; resuming reloads the read
        // list but not the page.
        webView.loadUrl(htmlUrl);
        gridContainer = (LinearLayout)findViewById(R.id.ll_parent_gridview);
        // Stored in a GridView field but found as a ParentGridView, so the layout's view must be
        // of that type or this cast throws.
        gridView = (ParentGridView) findViewById(R.id.paret_gridview);
    }

    /**
     * Sends userId, schoolId and the app and device values with notifyId. The grid is filled only when
     * the status check passes and the list is non-empty.
     */
    private void loadReadTeachers() {
        NotifyReadRequest request = new NotifyReadRequest(userId, schoolId, appType, notifyId, appKey, timeSpan, mobileType, mobileSerialNumber);
        new HttpTask(context, request, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Map response = JsonUtil.fromJson(result, Map.class);
                String status = MapUtils.getString(response, "status");
                try {
                    // Only a passing status replaces readData; on failure the previous value, or
                    // null, is kept for the read-count screen.
                    if (ApiClient.checkStatus(response)) {
                        readData = response;
                        teacherList = MapUtils.normalizeList((List<Map>) response.get("data"));
                        // With an empty list nothing is changed, so the grid container keeps
                        // whatever visibility the layout gives it.
                        if (teacherList.size() > 0) {
                            gridContainer.setVisibility(View.VISIBLE);
                            gridAdapter = new KidGridAdapter(context, teacherList, "PhotoUrl", "Name");
                            gridView.setAdapter(gridAdapter);
                        }
                    } else if (("-11").equals(status)) {
                        Navigator.showLoginElsewhereWarning(context, response);
                    } else {
                        ToastUtil.show(context, "获取集团通知已阅读教师列表失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    /**
     * Releases the share SDK, then stops, clears and destroys the WebView; destroy comes last
     * because the WebView may not be used after it.
     */
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }

    /**
     * 分享弹出框点击事件监听器(集团通知内容点击分享)
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button in the popup first closes it and sets the window alpha back to 1.0
            // before acting.
            sharePopup.dismiss();
            sharePopup.setWindowAlpha(activity, 1.0f);
            UMWeb web;
            // This one web item is shared for WeChat, WeChat Moments, QQ and QZone; Sina builds
            // its own item below so it can carry the app icon as thumbnail.
            web = new UMWeb(htmlUrl);
            web.setTitle(title);
            web.setDescription(shareDescription);
            switch (v.getId()) {
                case R.id.share_wechat: {
                    new ShareAction(GroupNotifyDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText("贝关怀园长端")
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                    break;
                }
                case R.id.share_wechat_circle: {
                    new ShareAction(GroupNotifyDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText("贝关怀园长端")
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                    break;
                }
                case R.id.share_sina: {
                    UMWeb webSina = new UMWeb(htmlUrl);
                    webSina.setTitle(title);
                    UMImage imageSina = new UMImage(context, R.mipmap.garden_icon);
                    webSina.setThumb(imageSina);
                    webSina.setDescription(shareDescription);
                    new ShareAction(GroupNotifyDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withText("说点什么...")
                            .withMedia(webSina)
                            .setCallback(shareListener)
                            .share();
                    break;
                }
                case R.id.share_qq: {
                    new ShareAction(GroupNotifyDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .withText("贝关怀园长端")
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                    break;
                }
                case R.id.share_qqzone: {
                    new ShareAction(GroupNotifyDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                            .withText("贝关怀园长端")
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                    break;
                }
                // Opens the read-count screen with the stored read response under "map" and an
                // empty "source"; before any successful load that map is null.
                case R.id.rl_read_count: {
                    Intent intent = new Intent(context, NewsReadCountActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", (Serializable) readData);
                    intent.putExtra("source", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.rl_read_update: {
                    ToastUtil.show(context,"修改");
                    break;
                }
            }
        }
    };

    /**
     * Each share outcome shows a short toast naming the platform; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(GroupNotifyDetailActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GroupNotifyDetailActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GroupNotifyDetailActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from platform screens back to the share SDK, which uses them to finish
        // the share and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
