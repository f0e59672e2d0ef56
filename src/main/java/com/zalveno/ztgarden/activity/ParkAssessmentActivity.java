package com.zalveno.ztgarden.activity;

/**
 * A tabbed screen that shares SignUpPagerAdapter: while it shows, the pager takes its tab titles
 * from here. No screen of the app starts it yet, so it never shows.
 */
public class ParkAssessmentActivity extends CommonActivity {
    public static String[] tabTitles = null;
    public static boolean isShowing = false;
}
