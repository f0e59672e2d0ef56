package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's set-up; the map stand-ins need none.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
