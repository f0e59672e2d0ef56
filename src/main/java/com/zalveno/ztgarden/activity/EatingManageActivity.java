/*
 * Shows a restaurant's meal management as two tabs, month then day, in a ViewPager linked to a
 * TabLayout. The restaurant map arrives as the Serializable extra "data", and initData reads its
 * name from it. initTitleBar then hands the whole map to each fragment and wires the pager.
 * onCreate must run initData and initViews before initTitleBar, which uses eatingInfo, tabLayout
 * and viewPager.
 */
package com.zalveno.ztgarden.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.EatingDayFragment;
import com.zalveno.ztgarden.fragment.EatingMonthFragment;
import com.zalveno.ztgarden.fragment.signup.adapter.SignUpPagerAdapter;
import com.zalveno.ztgarden.util.MapUtils;
import com.zalveno.ztgarden.util.TabLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 饮食管理页面(月、日)
 */
public class EatingManageActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "EatingManageActivity";
    // 标签数组
    public static String[] tabTitles = null;
    /**
     * Set true in initTitleBar and false in onDestroy; being static, it is one flag shared by all
     * instances.
     */
    public static boolean isShowing = false;
    private Map eatingInfo;
    private String restaurantId, restaurantName;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    List<Fragment> fragments = null;

    @Override
    public void onStart() {
        super.onStart();
        // Queues the padding call on the UI thread; by then setupWithViewPager has already created
        // the tabs in onCreate.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.applyTabPadding(tabLayout, 50, 50);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eating_manage);
        initData();
        initViews();
        initTitleBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initData() {
        super.initData();
        // The restaurant map from the "data" extra, later passed whole to both fragments.
        eatingInfo = (Map) getIntent().getSerializableExtra("data");
        restaurantId = MapUtils.getString(eatingInfo, "mid");
        restaurantName = MapUtils.getString(eatingInfo, "name");
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout = (TabLayout) findViewById(R.id.category_tab_top);
        viewPager = (ViewPager) findViewById(R.id.category_vp_content);
    }

    @SuppressLint("NewApi")
    @Override
    public void initTitleBar() {
        // The title is the restaurant name followed by the restaurant-management string.
        setTitleText(restaurantName + getResources().getString(R.string.home_RestaurantManagement));
        tabTitles = getResources().getStringArray(R.array.eat_top_navigation);
        isShowing = true;
        // Fragments are built only when the list is null. Adding month first and day second makes
        // the month page index 0.
        if (fragments == null) {
            fragments = new ArrayList<>();
            Fragment eatMonth = EatingMonthFragment.getInstance();
            Bundle monthBundle = new Bundle();
            // Each fragment receives the same map under a key equal to its class name.
            monthBundle.putSerializable("EatingMonthFragment", (Serializable) eatingInfo);
            eatMonth.setArguments(monthBundle);

            Fragment eatDay = EatingDayFragment.getInstance();
            Bundle weekBundle = new Bundle();
            weekBundle.putSerializable("EatingDayFragment", (Serializable) eatingInfo);
            eatDay.setArguments(weekBundle);

            fragments.add(eatMonth);
            fragments.add(eatDay);
        }
        SignUpPagerAdapter adapter = new SignUpPagerAdapter(getSupportFragmentManager(), fragments);
        assert adapter != null;
        // The limit equals the page count (2), so both fragments stay created when switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        // Passing true makes the tabs rebuild when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        // The list is dropped with the activity, so a later initTitleBar builds new fragments.
        if (fragments != null) {
            fragments = null;
        }
    }
}
