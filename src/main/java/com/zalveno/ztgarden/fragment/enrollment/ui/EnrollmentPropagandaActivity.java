/*
 * Shows the enrollment screen: three fragments, obtained through their getInstance factories, sit
 * in a ViewPager that a TabLayout is bound to, and all pages are kept alive. initPager also fills
 * the static navigationItems from a string array and sets the static isForeground, which onDestroy
 * clears, so both can be read without an instance. onCreate must run initViews before initPager,
 * because the pager and tab bar are looked up there.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.account.UserInfo2;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.enrollment.AllFragment;
import com.zalveno.ztgarden.fragment.enrollment.GardenOverviewFragment;
import com.zalveno.ztgarden.fragment.enrollment.GardenStatsFragment;
import com.zalveno.ztgarden.fragment.news.adapter.TabPagerAdapter;
import com.zalveno.ztgarden.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnrollmentPropagandaActivity extends CommonActivity {

    private static final String TAG = "EnrollmentPropagandaActivity";

    public static String[] navigationItems = null;
    public static boolean isForeground = false;

    private ImageButton backButton;
    private ImageButton unusedBackButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Map unusedMap;
    private Map unusedMap2;

    private String userId;
    private String schoolId;
    private String userName;
    private String schoolName;
    private String deviceId;

    private GardenOverviewFragment overviewFragment;
    private GardenStatsFragment statsFragment;
    private AllFragment allFragment;

    List<Fragment> fragments = null;
    private ArrayList<Map> schoolPages = new ArrayList<Map>();

    @Override
    public void onStart() {
        super.onStart();
        // 延迟修改tab中两个tab之间的间隔
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.applyTabPadding(tabLayout, 20, 20);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment_propaganda);
        initData();
        initViews();
        initPager();
    }

    @Override
    public void initData() {
        super.initData();
        userId = preferences.getString(PrefKeys.userId, "");
        // The school id key depends on the saved school slot, so tag 0 reads the key
        // PrefKeys.schoolId + "0".
        int tag = preferences.getInt(PrefKeys.schoolTag, 0);
        schoolId = preferences.getString(PrefKeys.schoolId + tag, "");
        UserInfo2 userInfo2 = new UserInfo2();
        userName = userInfo2.getToken();
        schoolName = userInfo2.getSchoolId();
        deviceId = userInfo2.getSchoolName();
    }

    @Override
    public void initViews() {
        super.initViews();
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
    public void initPager() {
        super.initPager();
        setTitleText(getResources().getString(R.string.home_EnrollmentApplication));
        navigationItems = getResources().getStringArray(R.array.enrollment_top_navigation);
        isForeground = true;
        // 初始化Fragments
        if (fragments == null) {
            // Built once; the pages take positions 0 to 2 in this order.
            fragments = new ArrayList<>();
            fragments.add(AllFragment.getInstance());
            fragments.add(GardenOverviewFragment.getInstance());
            fragments.add(GardenStatsFragment.getInstance());
        }
        // Setting the offscreen limit to the list's size keeps all three pages alive.
        // setupWithViewPager with autoRefresh true rebuilds the tabs whenever the adapter's data
        // changes.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        Log.i("TAG", "fragments" + fragments.size());
        assert adapter != null;
        // 设置缓存界面数量
        viewPager.setOffscreenPageLimit(fragments.size());
        // 关联数据适配器
        viewPager.setAdapter(adapter);
        // 将TabLayout与ViewPager进行绑定
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isForeground stays true from initPager until here, including while the activity is
        // stopped behind another screen.
        isForeground = false;
        if (fragments != null) {
            fragments = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
