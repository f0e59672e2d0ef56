package com.zalveno.ztgarden.fragment.enrollment.adapter;

/**
 * A group of the expandable music list: a music category's name and id.
 */
public class ExpandableGroup {

    public final String name;
    public final String id;

    public ExpandableGroup(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
