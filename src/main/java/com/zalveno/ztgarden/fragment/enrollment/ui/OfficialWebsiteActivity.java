/*
 * Shows a web page, whose address arrives as the "pageUrl" intent extra, in a WebView with a back
 * button and a progress bar. initData captures the address, initViews wires the back button, and
 * initListeners configures the WebView, tracks progress, loads the address only if its scheme is
 * http or https, and hands other link schemes to the system. onDestroy wipes all cookies, detaches
 * both clients, disables JavaScript, clears the cache and destroys the view.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;

/**
 * 园所官网页面
 *
 */
public class OfficialWebsiteActivity extends CommonActivity {

    private static final String TAG = "OfficialWebsiteActivity";

    private ImageButton backButton;
    /**
     * Null when the intent lacks the extra; isWebUrl then rejects it and the WebView stays blank.
     */
    private String pageUrl;
    private WebView webView;
    //对WebView执行设置
    private WebSettings webSettings;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_website);
        // Order matters here: initListeners loads pageUrl, which initData must already have read
        // from the intent.
        initData();
        initViews();
        initListeners();
    }

    @Override
    public void initData() {
        super.initData();
        pageUrl = getIntent().getStringExtra("pageUrl");
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化控件内容
     */
    @SuppressLint("NewApi")
    @Override
    public void initListeners() {
        super.initListeners();
        setTitleText("园所官网");
        webView = (WebView) findViewById(R.id.new_webwiew);
        webSettings = webView.getSettings(); // 得到WebView的设置
        webSettings.setJavaScriptEnabled(true);// 启用js脚本功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setDefaultTextEncodingName("utf-8");//设置网页编码为utf-8
        webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮


        // On API 19 and newer the view is drawn on a hardware layer and images load at once; on
        // older releases it uses a software layer and images are not loaded automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollbarOverlay(true);//水平滚动条覆盖在内容上
        webView.setHorizontalScrollBarEnabled(false);//设置是否显示水平滚动条
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);//禁止越界滚动
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条在内容内部覆盖显示
        webView.requestFocus();

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        /* 设置进度条栏 */
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100; at 40 the bar is shown at 40, and only exactly
                // 100 hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Only an address whose scheme is http or https, in any letter case, is loaded; null or
        // any other value leaves the page empty.
        if (isWebUrl(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
        webView.setWebViewClient(new WebViewClient() {
            // 非http链接交给系统处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true when this code handled the link and false to let the WebView load
                // it. For example, tel:123 is not http, so it goes out as an ACTION_VIEW intent;
                // if no activity can take it, startActivity throws, the catch sets false and the
                // WebView tries the link itself. A null url also yields false.
                boolean ret = false;
                if (null != url) {
                    try {
                        if (!url.startsWith("http:") && !url.startsWith("https:")) { // 拨打电话等操作
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                            ret = true;
                        } else {
                            view.loadUrl(url);
                            ret = true;
                        }
                    } catch (Exception e) {
                        ret = false;
                    }
                }
                return ret;
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieManager is shared by the whole app, so this clears cookies for every WebView in
        // the process, not only this page.
        //清空所有Cookie
        CookieSyncManager.createInstance(mContext);  //Create a singleton CookieSyncManager within a context
        // createInstance has to come first, because CookieSyncManager.getInstance() below throws
        // when no instance exists.
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
        // Clients are detached and JavaScript turned off before destroy, so no progress or
        // navigation callback reaches the finished activity; destroy is last because the view may
        // not be used after it.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
    }

}
