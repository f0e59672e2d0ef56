/*
 * Shows the current school's online preview page in a WebView with a back button and a progress
 * bar. initData builds the address from the preview_url string resource and the stored school id;
 * initListeners then configures the WebView, tracks load progress, loads the address and routes
 * non-web links to the system. onDestroy clears every cookie and the cache, detaches both clients
 * and destroys the view.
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

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;

/**
 * 在线预览页面
 *
 */
public class OnLinePreViewActivity extends CommonActivity {

    private ImageButton backButton;
    /**
     * Non-null once initData has run, since getString formats the resource even when the stored id
     * is empty.
     */
    private String url;
    private WebView webView;
    //对WebView执行设置
    private WebSettings webSettings;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the official-site page, so the same view ids new_webwiew,
        // progressBar1 and title_bar_back are looked up below.
        setContentView(R.layout.activity_official_website);
        initData();
        initViews();
        initListeners();
    }

    /**
     * The preferences key is PrefKeys.schoolId followed by the int under PrefKeys.schoolTag: a tag
     * of 3 reads PrefKeys.schoolId + "3", and a missing tag reads the key ending in 0; an absent
     * id is formatted in as an empty string.
     */
    @Override
    public void initData() {
        super.initData();
        // The current school's preview page, from the preview_url setting.
        url = getString(R.string.preview_url,
                preferences.getString(PrefKeys.schoolId + preferences.getInt(PrefKeys.schoolTag, 0), ""));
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
        // Apart from the title and the address, the setup matches OfficialWebsiteActivity,
        // so changes to one usually belong in both.
        setTitleText("在线预览");
        webView = (WebView) findViewById(R.id.new_webwiew);
        webSettings = webView.getSettings(); // 得到WebView的设置
        webSettings.setJavaScriptEnabled(true);// 启用js脚本功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDisplayZoomControls(false);

        // API 19 and up get a hardware layer and automatic image loading; older versions fall back
        // to a software layer with images not loaded automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webSettings.setLoadsImagesAutomatically(true);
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
                // Only exactly 100 hides the bar; any lower value, such as 65, shows it and sets
                // it to that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Loaded without a scheme check because the address comes from the setting.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // 非http链接交给系统处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links without an http: or https: prefix, such as mailto: or tel:, go to whatever
                // activity views them and true is returned; web links reload in this view, also
                // returning true. If startActivity throws, for example when nothing handles the
                // scheme, the result falls back to false and the WebView loads the link itself; a
                // null url returns false.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cookies are cleared from the app-wide CookieManager, which affects every WebView in the
        // process.
        //清空所有Cookie
        CookieSyncManager.createInstance(mContext);  //Create a singleton CookieSyncManager within a context
        // The sync manager is created first because CookieSyncManager.getInstance() below throws
        // if it was never created.
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
        // Callbacks are cut and scripts stopped before destroy, so nothing from the page touches
        // the activity after it finishes; destroy comes last since a destroyed WebView may not be
        // used.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
    }

}
