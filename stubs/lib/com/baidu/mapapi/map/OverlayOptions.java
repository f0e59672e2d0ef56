package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's description of something drawn on the map.
 */
public abstract class OverlayOptions {
}
