/*
 * Reads and writes strings in one private SharedPreferences file. The file is fetched through
 * App.getContext() on every call, so callers pass no context.
 */
package com.valvavan.mobile.zyy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvavan.mobile.zyy.commons.App;

/**
 * The app's one preferences file, reached through the application context.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "zyy";

    private static SharedPreferences preferences() {
        return App.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, but a getString right after it already sees
        // the new value.
        preferences().edit().putString(key, value).apply();
    }
}
