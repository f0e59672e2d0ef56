/*
 * Gives every tab of a TabLayout an equal share of the width and sets side margins given in dp,
 * reaching the tab container through reflection.
 */
package com.zalveno.ztgarden.util;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabLayoutUtils {
    /**
     * Reads the private mTabStrip field by name, and getDeclaredField looks only at the runtime
     * class, so tabs must be a TabLayout itself whose version declares that field. Margins are
     * converted from dp with the system display metrics, so 8 at density 2.0 becomes 16 px. Each
     * tab loses its padding and gets width 0 with weight 1, so n tabs split the strip into n equal
     * parts. Only tabs present at the time are changed, so call it after the tabs are added.
     */
    public static void applyTabPadding(TabLayout tabs, int pixelsLeft, int pixelRight) {
        Field field = null;
        LinearLayout mTabStrip = null;
        Class<? extends TabLayout> tabLayout = tabs.getClass();

        try {
            field = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        field.setAccessible(true);
        try {
            mTabStrip = (LinearLayout) field.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        pixelsLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelsLeft, Resources.getSystem().getDisplayMetrics());
        pixelRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelRight, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams mLayoutParams =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mLayoutParams.leftMargin = pixelsLeft;
            mLayoutParams.rightMargin = pixelRight;

            tabView.setLayoutParams(mLayoutParams);
            tabView.invalidate();
        }
    }
}
