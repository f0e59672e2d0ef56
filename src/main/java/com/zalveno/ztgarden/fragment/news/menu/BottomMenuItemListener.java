package com.zalveno.ztgarden.fragment.news.menu;

import android.view.View;

/**
 * A tap on a bottom menu choice: the menu closes, then onClick(View, BottomMenuItem) runs.
 */
public abstract class BottomMenuItemListener implements View.OnClickListener {
    private final BottomMenuDialog dialog;
    private final BottomMenuItem item;

    public BottomMenuItemListener(BottomMenuDialog dialog, BottomMenuItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        onClick(v, item);
    }

    public abstract void onClick(View v, BottomMenuItem item);
}
