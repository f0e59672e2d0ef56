package com.kris.filter.util;

import android.content.Context;

/**
 * Stand-in for the drop-down filter menu's size helper (baiiu DropDownMenu).
 */
public class UIUtil {

    /** dp in pixels on this screen. */
    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
