package com.kris.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the drop-down filter menu's tabs (baiiu DropDownMenu, under the root the app
 * names): their count and titles, and the list that each one drops down.
 */
public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    /** The space in pixels left below the dropped-down list. */
    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
