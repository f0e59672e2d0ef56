/*
 * Hosts three fragments, MonthlyStatisticsFragment, TeacherRecommendationFragment and
 * ParentRecommendationListFragment, in a ViewPager with linked tabs. initListeners loads the tab
 * titles, builds the fragment list once and binds pager and tabs; onStart adjusts tab padding
 * afterwards. The public static tabTitles and isVisible expose the titles and whether this page is
 * open to other classes, and onDestroy resets isVisible.
 */
package com.zalveno.ztgarden.fragment.enrollment.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.fragment.enrollment.MonthlyStatisticsFragment;
import com.zalveno.ztgarden.fragment.enrollment.ParentRecommendationListFragment;
import com.zalveno.ztgarden.fragment.enrollment.TeacherRecommendationFragment;
import com.zalveno.ztgarden.fragment.news.adapter.TabPagerAdapter;
import com.zalveno.ztgarden.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitorStatisticsActivity extends CommonActivity{

    private ImageButton backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    List<Fragment> fragments = null;

    public static String[] tabTitles = null;
    public static boolean isVisible=false;

    @Override
    public void onStart() {
        super.onStart();

        // post queues the padding change on the tab layout's message queue, so it runs after the
        // current lifecycle work finishes rather than inside onStart.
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
        setContentView(R.layout.activity_visitor_statistics);
        initData();
        initViews();
        initListeners();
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
        viewPager = (ViewPager) findViewById(R.id.category_vp_content);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setTitleText("访客统计");
        tabTitles = getResources().getStringArray(R.array.visitor_top_navigation);
        isVisible=true;
        // The list is built only while null, so running initListeners again reuses the same
        // fragments.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(MonthlyStatisticsFragment.getInstance());
            fragments.add(TeacherRecommendationFragment.getInstance());
            fragments.add(ParentRecommendationListFragment.getInstance());
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        Log.i("TAG", "fragments" + fragments.size());
        assert adapter != null;
        // A limit equal to the page count, 3 here, keeps every page alive instead of recreating it
        // when swiped away.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        // Passing true lets the tabs rebuild themselves when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reset here so readers of the static flag see the page as closed; the fragment list is
        // dropped with it.
        isVisible=false;
        if(fragments !=null) {
            fragments=null;
        }
    }
}
