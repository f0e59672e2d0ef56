/*
 * Hosts two tab fragments, from ByAreaFragment and ByClassFragment, in a ViewPager linked to a
 * TabLayout. onCreate wires the back button and finds the views. initContent then loads the tab
 * titles into the static navigationTitles, sets the static initialized flag and attaches a
 * TabPagerAdapter. onDestroy clears the flag and drops the fragment list, and onStart pads the
 * tabs once layout has run.
 */
package com.zalveno.ztgarden.fragment.kidonline.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.kidonline.ByAreaFragment;
import com.zalveno.ztgarden.fragment.kidonline.ByClassFragment;
import com.zalveno.ztgarden.fragment.news.adapter.TabPagerAdapter;
import com.zalveno.ztgarden.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝在线选择主界面
 */

public class KidOnlinesActivity extends CommonActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    List<Fragment> tabFragments = null;
    public static String[] navigationTitles = null;
    private ImageButton toolbarButton;
    private ImageButton backButton;

    /**
     * True from initContent until onDestroy. Because it is public and static, other code can check
     * it to see whether this screen exists.
     */
    public static boolean initialized = false;

    @Override
    public void onStart() {
        super.onStart();
        // Posting delays the padding until after the pending layout pass, when the tab views
        // exist. onStart runs after onCreate, so tabLayout is already assigned here.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.applyTabPadding(tabLayout, 60, 60);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_onlines);
        initData();
        initView();
        initContent();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        backButton = (ImageButton) findViewById(R.id.title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.category_tab_top);
        viewPager = (ViewPager) findViewById(R.id.category_vp_content);
    }

    @Override
    public void initContent() {
        super.initContent();
        setTitleText(getResources().getString(R.string.home_GardenLive));
        // Loaded before the pager is set up and stored in a static field, so the titles remain
        // readable outside this instance.
        navigationTitles = getResources().getStringArray(R.array.kidOnline_top_navigation);
        initialized = true;
        // The fragment list is built only while it is null, so a repeated call reuses the existing
        // fragments.
        if (tabFragments == null) {
            tabFragments = new ArrayList<>();
            tabFragments.add(ByAreaFragment.getInstance());
            tabFragments.add(ByClassFragment.getInstance());
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabFragments);

        assert adapter != null;
        // The limit equals the fragment count, so with two tabs neither page is destroyed when the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(tabFragments.size());
        viewPager.setAdapter(adapter);
        // Passing true makes the tabs refresh when the pager's adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initialized = false;
        if (tabFragments != null) {
            tabFragments = null;
        }
    }
}
