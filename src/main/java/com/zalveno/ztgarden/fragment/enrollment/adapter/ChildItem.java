package com.zalveno.ztgarden.fragment.enrollment.adapter;

import java.util.List;
import java.util.Map;

/**
 * A row under a group of the expandable music list: the songs it lists.
 */
public class ChildItem {

    public final List<Map> songs;

    public ChildItem(List<Map> songs) {
        this.songs = songs;
    }
}
