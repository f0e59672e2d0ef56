package com.zalveno.ztgarden.fragment.enrollment.adapter;

import java.util.Map;

/**
 * A row under a group of the expandable music list: one song of the group's category.
 */
public class ChildItem {

    public final Map song;

    public ChildItem(Map song) {
        this.song = song;
    }
}
