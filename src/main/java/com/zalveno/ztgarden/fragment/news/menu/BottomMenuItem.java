package com.zalveno.ztgarden.fragment.news.menu;

/**
 * One choice of the bottom menu: its text and what a tap on it does.
 */
public class BottomMenuItem {
    private String text;
    private BottomMenuItemListener listener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public BottomMenuItemListener getOnClickListener() {
        return listener;
    }

    public void setOnClickListener(BottomMenuItemListener listener) {
        this.listener = listener;
    }
}
