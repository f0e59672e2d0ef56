package com.zalveno.ztgarden.util;

/**
 * Drops the bitmaps decoded for pictures the user picked, once they are uploaded.
 */
public class CacheCleaner {

    public static void clear() {
        BitmapUtil.cache.clear();
    }
}
