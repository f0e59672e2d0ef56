/*
 * Supplies a view pager with a fixed list of fragments and their tab titles, and keeps every
 * fragment attached after it leaves the screen.
 */
package com.zalveno.ztgarden.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;
    private Context context;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat by modulo, e.g. 5 fragments with 2 titles give page 3 titles[1]; the
        // titles list must not be empty, or the modulo divides by zero.
        return titles.get(position%titles.size());
    }

    /**
     * Because the superclass is not called, the fragment is never detached from the
     * FragmentManager, so its view and state stay alive.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //页面保留，不销毁
    }
}
