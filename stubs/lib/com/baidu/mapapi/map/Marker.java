package com.baidu.mapapi.map;

/**
 * Stand-in for a marker drawn on the Baidu map.
 */
public class Marker extends Overlay {

    Marker(MarkerOptions options) {
        super(options);
    }
}
