/*
 * Supplies a ViewPager with a fixed list of fragments from the caller, and takes tab titles from
 * whichever screen's static isShowing flag is set. The flags are checked in a set order, and
 * SignUpActivity.navTitles is used when none is set.
 */
package com.zalveno.ztgarden.fragment.signup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalveno.ztgarden.activity.EatingManageActivity;
import com.zalveno.ztgarden.activity.ParkAssessmentActivity;
import com.zalveno.ztgarden.activity.SchoolNoticeActivity;
import com.zalveno.ztgarden.fragment.signup.ui.SignUpActivity;

import java.util.ArrayList;
import java.util.List;

public class SignUpPagerAdapter extends FragmentPagerAdapter {

    /**
     * The constructor replaces this empty list with the caller's own list object.
     */
    private  List<Fragment> fragments = new ArrayList<>();

    public SignUpPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be within the list passed to the constructor.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Delegates unchanged to FragmentPagerAdapter.
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The first set flag wins: if both SchoolNoticeActivity and EatingManageActivity are
        // showing, the school-notice titles are used. position must fit the chosen title array.
        if (SchoolNoticeActivity.isShowing){
            return SchoolNoticeActivity.tabTitles[position];
        }else if (EatingManageActivity.isShowing){
            return com.zalveno.ztgarden.activity.EatingManageActivity.tabTitles[position];
        }else if (ParkAssessmentActivity.isShowing){
            return ParkAssessmentActivity.tabTitles[position];
        }
        return SignUpActivity.navTitles[position];
    }
}
