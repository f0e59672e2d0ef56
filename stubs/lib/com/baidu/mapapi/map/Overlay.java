package com.baidu.mapapi.map;

/**
 * Stand-in for something drawn on the Baidu map, as its options describe it.
 */
public class Overlay {

    public final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
