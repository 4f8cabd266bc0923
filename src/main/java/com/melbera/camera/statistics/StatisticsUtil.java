/*
 * Every public method funnels into log, which prefixes the method's own name to its arguments and
 * writes the result through Logger.d under the tag StatisticsUtil. Nothing is stored, counted or
 * sent anywhere else.
 */
package com.melbera.camera.statistics;

import android.text.TextUtils;

import com.ox.component.log.Logger;

/**
 * Usage tracking; no analytics service here, each call writes one log line.
 */
public class StatisticsUtil {
    private static void log(String method, String... args) {
        // For example, trackEvent("ad", "load_fail", "x", "timeout") logs "trackEvent ad load_fail
        // x timeout"; a null argument is joined as the text null.
        Logger.d("StatisticsUtil", method + " " + TextUtils.join(" ", args));
    }

    /**
     * Varargs, so each caller chooses how many fields to log; AdTracker passes four.
     */
    public static void trackEvent(String... args) {
        log("trackEvent", args);
    }

    public static void trackAction(String page, String action, String value) {
        log("trackAction", page, action, value);
    }

    public static void trackApply(String name) {
        log("trackApply", name);
    }

    public static void trackApplyFrom(String name) {
        log("trackApplyFrom", name);
    }

    public static void trackClick(String name) {
        log("trackClick", name);
    }

    public static void trackDetailShow(String name) {
        log("trackDetailShow", name);
    }

    public static void trackDetailShowFrom(String name) {
        log("trackDetailShowFrom", name);
    }

    public static void trackDownload(String name) {
        log("trackDownload", name);
    }

    public static void trackDownloadFrom(String name) {
        log("trackDownloadFrom", name);
    }

    public static void trackEntranceShow(String name) {
        log("trackEntranceShow", name);
    }

    public static void trackGifClick(String name) {
        log("trackGifClick", name);
    }
}
