/*
 * Placeholder screen titled "详情" that shows a fixed notice that the feature is not open yet,
 * inflated from a ViewStub on first use.
 */
package com.zalveno.ztgarden.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalveno.ztgarden.R;

/**
 * 用于占位
 */
public class EmptyActivity extends CommonActivity {

    private ViewStub stubView;
    private View inflatedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        initData();
        showDetail();
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("详情");
        stubView = (ViewStub) findViewById(R.id.emptyView);
        showEmptyView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and reused on later
     * calls.
     */
    private void showEmptyView(){
        if (inflatedView == null) {
            inflatedView = stubView.inflate();
            // The text view belongs to the stub's layout, so it can only be found after inflation.
            TextView emptyText = (TextView) findViewById(R.id.empty_text);
            emptyText.setText("功能尚未开放，敬请期待");
        }
        inflatedView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the stub first if needed, so there is always a view to hide.
     */
    private void hideEmptyView(){
        if (inflatedView == null) {
            inflatedView = stubView.inflate();
        }
        inflatedView.setVisibility(View.GONE);
    }
}
