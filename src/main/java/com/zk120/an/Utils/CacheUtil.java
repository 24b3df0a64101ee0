package com.zk120.an.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zk120.an.BuildConfig;

import java.util.Set;

/**
 * Small values kept in SharedPreferences. Page titles and search-button flags are kept per URL in
 * their own files, so a URL can never collide with a setting's key.
 */
public class CacheUtil {

    private static final String NAME = "zk120_cache";
    private static final String WEB_TITLE = "zk120_web_title";
    private static final String SEARCH_SHOW = "zk120_search_show";

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context, NAME).getString(key, defValue);
    }

    /** Saving null removes the key, so the next get answers the default. */
    public static void saveString(Context context, String key, String value) {
        sp(context, NAME).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context, NAME).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context, NAME).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context, NAME).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context, NAME).edit().putInt(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return sp(context, NAME).getStringSet(key, defValue);
    }

    /** A boolean that starts from its default again with every new app version. */
    public static boolean getVersionBoolean(Context context, String key, boolean defValue) {
        return sp(context, NAME).getBoolean(key + "_" + BuildConfig.VERSION_CODE, defValue);
    }

    public static String getWebTitle(Context context, String url, String defValue) {
        return sp(context, WEB_TITLE).getString(url, defValue);
    }

    public static void saveWebTitle(Context context, String url, String title) {
        sp(context, WEB_TITLE).edit().putString(url, title).apply();
    }

    /** -1 (or the given default) when unknown, 1 shows the search button, 0 the title. */
    public static int getSearchShow(Context context, String url, int defValue) {
        return sp(context, SEARCH_SHOW).getInt(url, defValue);
    }

    public static void saveSearchShow(Context context, String url, int show) {
        sp(context, SEARCH_SHOW).edit().putInt(url, show).apply();
    }
}
