package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Bugly crash-report service, which can't be had here: crashes are left to the
 * system's own report.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
