package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's change of what the map shows: here its new centre.
 */
public class MapStatusUpdate {

    final LatLng center;

    MapStatusUpdate(LatLng center) {
        this.center = center;
    }
}
