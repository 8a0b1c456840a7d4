// Stand-in for the maker's SDK preference helper (com.raldator.zh.bafenyilib.util.PreferenceUtil):
// one SharedPreferences file of the application that BFYConfig.setApp received.
package com.raldator.zh.bafenyilib.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.raldator.zh.bafenyilib.config.BFYConfig;

public class PreferenceUtil {

    private static SharedPreferences preferences() {
        Application app = BFYConfig.getApp();
        if (app == null) {
            throw new IllegalStateException("BFYConfig.setApp must run before PreferenceUtil is used");
        }
        return app.getSharedPreferences("bfy_preference", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return preferences().getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static float getFloat(String key, float def) {
        return preferences().getFloat(key, def);
    }
}
