/*
 * Pages through a list of fragments supplied at construction: getItem and getCount read that list
 * directly. Tab titles come from the static titles array of one of two activities, chosen by
 * IntentionSourceStatisticsActivity.isCreated.
 */
package com.zalveno.ztgarden.fragment.threenspections.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalveno.ztgarden.fragment.signup.ui.IntentionSourceStatisticsActivity;
import com.zalveno.ztgarden.fragment.threenspections.ui.NormalAndAbnormalActivity;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	public TabPagerAdapter(FragmentManager fragmentManager,
			List<Fragment> fragments) {
		super(fragmentManager);
		// Keeps the caller's list itself, so later changes to it reach the pager.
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
		// The position must fall within the chosen titles array, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		if (IntentionSourceStatisticsActivity.isCreated) {
			return IntentionSourceStatisticsActivity.titles[position];
		} else {
			return NormalAndAbnormalActivity.titles[position];
		}
	}
}
