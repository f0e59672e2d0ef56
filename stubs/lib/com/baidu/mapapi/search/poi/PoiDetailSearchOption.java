package com.baidu.mapapi.search.poi;

/**
 * Stand-in for a Baidu search for the details of one place, by its id.
 */
public class PoiDetailSearchOption {

    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
