/*
 * Shows two web pages one above the other: the point-task page from the "taskurl" extra and the
 * level page from the "leveurl" extra, each in its own WebView.
 */
package com.zalveno.ztgarden.fragment.scores.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;

/**
 * 积分规则: the page of the point tasks ("taskurl") above the page of the levels ("leveurl").
 */
public class PointTaskDescriptionActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_task_description);
        setTitleText(getString(R.string.point_task_description_title));
        WebView taskView = (WebView) findViewById(R.id.wv_task);
        // Setting a WebViewClient keeps links opening inside this WebView instead of handing them
        // to a browser app.
        taskView.setWebViewClient(new WebViewClient());
        taskView.loadUrl(getIntent().getStringExtra("taskurl"));
        WebView levelView = (WebView) findViewById(R.id.wv_level);
        levelView.setWebViewClient(new WebViewClient());
        levelView.loadUrl(getIntent().getStringExtra("leveurl"));
    }
}
