package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's picture of an overlay (here a drawable resource).
 */
public class BitmapDescriptor {

    final int resource;
    boolean recycled;

    BitmapDescriptor(int resource) {
        this.resource = resource;
    }

    public void recycle() {
        recycled = true;
    }
}
