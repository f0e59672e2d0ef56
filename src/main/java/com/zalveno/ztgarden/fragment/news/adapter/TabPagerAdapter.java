/*
 * Pages a fixed list of fragments for a tabbed view pager and supplies each tab's title. The title
 * source is picked by checking static flags on several screens in a fixed order. The first flag
 * that is set decides which static title array is indexed by the page position. When none is set,
 * the news fragment's top navigation items are used. Fragment lookup and page count both come from
 * the list passed in.
 */
package com.zalveno.ztgarden.fragment.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalveno.ztgarden.fragment.babyalbum.ui.AlbumActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.EnrollmentPropagandaActivity;
import com.zalveno.ztgarden.fragment.enrollment.ui.VisitorStatisticsActivity;
import com.zalveno.ztgarden.fragment.kidonline.ui.KidOnlinesActivity;
import com.zalveno.ztgarden.fragment.news.NewsFragment;
import com.zalveno.ztgarden.fragment.threenspections.ui.DailyThreeInspectionsActivity;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * The constructor replaces this with the caller's list, used as given.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Order matters: if two flags are set at once, the earlier check wins. Each array must
        // have at least getCount() entries, or indexing throws ArrayIndexOutOfBoundsException.
        if(VisitorStatisticsActivity.isVisible){
            return VisitorStatisticsActivity.tabTitles[position];
        }else if(EnrollmentPropagandaActivity.isForeground){
            return EnrollmentPropagandaActivity.navigationItems[position];

        }else if(KidOnlinesActivity.initialized){
            return KidOnlinesActivity.navigationTitles[position];
        }else if(AlbumActivity.isActive){
            return AlbumActivity.tabTitles[position];

        }else if(DailyThreeInspectionsActivity.isActive){
            return DailyThreeInspectionsActivity.tabTitles[position];

        }else {
            return NewsFragment.topNavigationItems[position];
        }
    }
}
