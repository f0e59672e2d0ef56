package com.zalveno.ztgarden.fragment.enrollment.model;

import java.util.List;

/**
 * A list of texts (such as picture addresses) taken from one entry of a school page.
 */
public class StringList {

    private List<String> items;

    public StringList(List<String> items) {
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }
}
