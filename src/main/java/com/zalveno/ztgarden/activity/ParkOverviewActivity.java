/*
 * Hosts ParkOverviewFragment under the park-overview title, through FragmentHostActivity.
 */
package com.zalveno.ztgarden.activity;

import android.support.v4.app.Fragment;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.ParkOverviewFragment;

/**
 * 园区概况: the current school's park page (ParkOverviewFragment).
 */
public class ParkOverviewActivity extends FragmentHostActivity {

    @Override
    protected String title() {
        return getString(R.string.home_ParkOverview);
    }

    @Override
    protected Fragment newFragment() {
        // Asked for only on the first creation; after a restore the fragment manager brings back
        // the old fragment.
        return ParkOverviewFragment.getInstance();
    }
}
