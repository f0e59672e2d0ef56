package com.zalveno.ztgarden.util;

import com.google.gson.Gson;

/**
 * Reads the server's JSON answers; numbers come out as Double, as MapUtils expects.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** Returns null for null or unreadable text, since callers parse before their try blocks. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
