/*
 * Loads the "url" extra into a WebView under the help title. The plain WebViewClient keeps links
 * the page follows inside this view rather than passing them to another app.
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalveno.ztgarden.R;

/**
 * 使用帮助: shows the help page at the url it is given.
 */
public class UsingHelpActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_help);
        setTitleText(getString(R.string.using_help_title));
        WebView webView = (WebView) findViewById(R.id.wv_help);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
