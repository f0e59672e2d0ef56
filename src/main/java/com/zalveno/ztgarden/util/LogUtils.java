/*
 * Thin wrappers over android.util.Log. The debug helpers always log, under a tag built from their
 * argument. The error and info helpers use the fixed TAG and log only once App.initialized is
 * true.
 */
package com.zalveno.ztgarden.util;

import android.util.Log;

import com.zalveno.ztgarden.App;

public class LogUtils {

    public static String TAG = "ztgarden";

    public static void log(String title, String msg) {
        Log.d(title, msg);
    }

    /**
     * Prepends four dashes to the tag, so "---res" logs under "-------res".
     */
    public static void logWithPrefix(String appendText, String msg) {
        log("----" + appendText, msg);
    }

    public static void logTagged(String msg) {
        log("----" + TAG, msg);
    }

    public static void logError(String errMsg) {
        if (App.initialized)
            Log.e(TAG, errMsg);
    }

    public static void logException(String errMsg, Exception e) {
        if (App.initialized)
            Log.e(TAG, errMsg + ":" + e.getMessage());
    }

    public static void logErrorWithDetail(String prefix, String errMsg) {
        if (App.initialized)
            Log.e(TAG, prefix + ":" + errMsg);
    }

    public static void logErrorMessage(String prefix) {
        if (App.initialized)
            Log.e(TAG, prefix);
    }

    public static void logInfo(String msg) {
        if (App.initialized)
            Log.i(TAG, msg);
    }

}
