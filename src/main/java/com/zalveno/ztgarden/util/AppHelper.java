/*
 * Wraps one private SharedPreferences file that stores string and int values by key. Every
 * instance opens the same file, so a value written through one instance can be read through any
 * other.
 */
package com.zalveno.ztgarden.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login values, under the keys of PrefKeys.
 */
public class AppHelper {
    /**
     * Changing this name points every instance at a new, empty file, so previously stored values
     * would no longer be found.
     */
    private static final String NAME = "ztgarden";
    private final SharedPreferences preferences;

    public AppHelper(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // Reading a key that was stored with putString throws a ClassCastException, so each key
        // must keep a single type.
        return preferences.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so a following get sees the new value, and
        // writes to disk in the background without reporting failures.
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
