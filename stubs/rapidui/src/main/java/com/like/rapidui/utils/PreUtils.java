/*
 * Reads and writes strings, ints and booleans in one private SharedPreferences file; each write is
 * applied asynchronously, not committed.
 */
package com.like.rapidui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the RapidUi library's preference helper, written from the app's calls: values in
 * one SharedPreferences file; missing keys read as null, 0 or false.
 */
public final class PreUtils {

    private static final String NAME = "rapid_preferences";

    private PreUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBool(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBool(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
