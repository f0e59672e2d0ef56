package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng SDK set-up; the Umeng services can't be had here.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
