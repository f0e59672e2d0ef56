package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay pictures.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resource) {
        return new BitmapDescriptor(resource);
    }
}
