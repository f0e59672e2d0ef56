/*
 * Shows intention source statistics as three fragments (by class, by teacher and by kids) in a
 * ViewPager tied to a TabLayout. onCreate runs initData, initViews and initPage in order, and
 * initPage builds the pager once the views exist. initPage loads the tab titles into the static
 * titles array and sets the static isCreated flag, which onDestroy clears. onStart then adjusts
 * the tab padding.
 */
package com.zalveno.ztgarden.fragment.signup.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.signup.ViewByClassFragment;
import com.zalveno.ztgarden.fragment.signup.ViewByKidsFragment;
import com.zalveno.ztgarden.fragment.signup.ViewByTeacherFragment;
import com.zalveno.ztgarden.fragment.threenspections.adapter.TabPagerAdapter;
import com.zalveno.ztgarden.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向来源统计
 */

public class IntentionSourceStatisticsActivity extends CommonActivity {

    List<Fragment> fragments = null;
    /**
     * 标题
     */
    public static String[] titles = null;
    /**
     * This flag is static, so it describes whichever instance was created or destroyed most
     * recently.
     */
    public static boolean isCreated = false;//用于区分创建该界面
    private ImageButton backButton;
    private TabLayout tabLayout;
    private ViewPager contentPager;

    @Override
    public void onStart() {
        super.onStart();
        // The post defers the padding change to a later pass on the UI thread, after the tabs
        // built in onCreate exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.applyTabPadding(tabLayout, 10, 10);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intention_source_statistics);
        initData();
        initViews();
        initPage();
    }

    @Override
    public void initData() {
        super.initData();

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
        tabLayout = (TabLayout) findViewById(R.id.category_tab_top);
        contentPager = (ViewPager) findViewById(R.id.category_vp_content);
    }

    @Override
    public void initPage() {
        super.initPage();
        setTitleText("意向来源统计");

        // The static titles array keeps its value after onDestroy; only isCreated is reset there.
        titles = getResources().getStringArray(R.array.normal_top_IntentionStatistics);
        isCreated = true;
        // The fragments are built only when the list is null, so each instance creates the three
        // pages once.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(ViewByClassFragment.getInstance());
            fragments.add(ViewByTeacherFragment.getInstance());
            fragments.add(ViewByKidsFragment.getInstance());
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        assert (adapter != null);
        // With the limit equal to the page count (three), every page stays alive rather than being
        // rebuilt on swipe.
        contentPager.setOffscreenPageLimit(fragments.size());
        contentPager.setAdapter(adapter);
        // With autoRefresh set to true, the tabs are rebuilt whenever the adapter's data changes.
        tabLayout.setupWithViewPager(contentPager, true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreated = false;
        if (fragments != null) {
            fragments = null;
        }
    }
}
