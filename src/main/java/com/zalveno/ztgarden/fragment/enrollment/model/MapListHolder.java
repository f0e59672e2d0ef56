package com.zalveno.ztgarden.fragment.enrollment.model;

import java.util.List;
import java.util.Map;

/**
 * A list of records (such as pictures with their details) taken from one entry of a school page.
 */
public class MapListHolder {

    private List<Map> items;

    public MapListHolder(List<Map> items) {
        this.items = items;
    }

    public List<Map> getItems() {
        return items;
    }
}
