/*
 * Static accessors over the private SharedPreferences file "app", fetching the preferences from
 * the application context on every call. Writes go through apply, which updates memory at once and
 * writes to disk asynchronously, so a read right after a write sees the new value. isChineseLocale
 * reads the default locale instead of stored data.
 */
package com.melbera.camera.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.ComponentApp;

import java.util.Locale;

/**
 * App settings and counters on the SharedPreferences file "app".
 */
public class AppPreferences {
    /**
     * Public, so other code can read or write keys on the same file directly.
     */
    public static SharedPreferences prefs() {
        return ComponentApp.getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean isChineseLocale() {
        // Compares only the language code, so zh_CN and zh_TW both count; the result follows the
        // current default locale.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static int getBannerIndex() {
        // Returns -1 until an index has been stored.
        return getInt("banner_index", -1);
    }

    public static void setBannerIndex(int index) {
        putInt("banner_index", index);
    }

    public static void markSpecialBannerShown() {
        put("special_banner_shown", true);
    }

    public static boolean isFirstTipShown() {
        return get("first_tip_shown", false);
    }

    public static boolean isSecondTipShown() {
        return get("second_tip_shown", false);
    }

    public static boolean isThirdTipShown() {
        return get("third_tip_shown", false);
    }

    public static void recordEntranceShow() {
        // Starts from 0, so the first call stores 1 and each later call adds one.
        putInt("entrance_show", getInt("entrance_show", 0) + 1);
    }

    public static boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reports a first launch until setFirstLaunch(false)
        // is called.
        return get("first_launch", true);
    }

    public static void setFirstLaunch(boolean first) {
        put("first_launch", first);
    }

    public static void markStickerDownloaded() {
        put("sticker_downloaded", true);
    }

    /**
     * Defaults to 0; setDownloadCount overwrites the value rather than adding to it.
     */
    public static int getDownloadCount() {
        return getInt("download_count", 0);
    }

    public static void setDownloadCount(int count) {
        putInt("download_count", count);
    }

    public static boolean needRequestStorage() {
        // Defaults to true until setNeedRequestStorage(false) stores otherwise.
        return get("need_request_storage", true);
    }

    public static void setNeedRequestStorage(boolean need) {
        put("need_request_storage", need);
    }

    public static boolean isRateShown() {
        return get("rate_shown", false);
    }

    public static void markRateShown() {
        put("rate_shown", true);
    }
}
