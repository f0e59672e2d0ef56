package cn.lemon.resthttp.request;

import android.content.Context;

/**
 * Stand-in for the RestHttp library (cn.lemon.resthttp), which no registry serves: the app only
 * sets it up at start, so this keeps the context and the disk cache size that it is given.
 */
public class RestHttp {

    private static Context context;
    private static long diskCacheSize;

    public static void initialize(Context context) {
        RestHttp.context = context.getApplicationContext();
    }

    public static void setDiskCacheSize(long size) {
        diskCacheSize = size;
    }
}
