package com.zalveno.ztgarden.fragment;

/**
 * 已签到: the kids signed in on the day, shown as NotArrivedFragment shows its list.
 */
public class ArrivedFragment extends NotArrivedFragment {
    public static final String TAG = "ArrivedFragment";

    @Override
    public String getPageName() {
        return TAG;
    }
}
