package com.zalveno.ztgarden.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.AppHelper;

/**
 * Base of the app's screens. Subclasses call the hooks they override from their own onCreate.
 */
public class CommonActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context context;
    protected Activity activity;
    protected Context mContext;
    protected AppHelper preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        mContext = this;
        preferences = new AppHelper(this);
    }

    /** The title bar's back button closes the screen. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_back) {
            finish();
        }
    }

    /** Shows the title in the title bar of the screen's layout. */
    public void setTitleText(String title) {
        TextView titleView = (TextView) findViewById(R.id.title_bar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Shows the title with the pull-down arrow of the title bar, which switches the class. */
    public void setPullDownTitle(String title) {
        setTitleText(title);
        View pullDown = findViewById(R.id.title_bar_pull_down);
        if (pullDown != null) {
            pullDown.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void initListeners() {
    }

    public void initListener() {
    }

    public void initTitleBar() {
    }

    public void initTitle() {
    }

    public void initPager() {
    }

    public void initContent() {
    }

    public void initPage() {
    }

    public void initSpinners() {
    }

    public void reload() {
    }

    public void onSetup() {
    }

    public void loadConfig() {
    }

    public void postInit() {
    }

    public void showDetail() {
    }

    public void loadIntentExtras() {
    }

    public void setListeners() {
    }

    public void loadVideos() {
    }

    public void playVideo() {
    }
}
