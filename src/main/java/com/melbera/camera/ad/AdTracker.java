/*
 * Groups the ad callback interface with two static helpers that log ad failures through
 * StatisticsUtil.trackEvent as an "ad" event with the action "load_fail" or "show_fail".
 */
package com.melbera.camera.ad;

import com.melbera.camera.statistics.StatisticsUtil;

/** Ad callbacks and the tracking of ads that failed to load or show. */
public class AdTracker {
    /**
     * Callbacks keyed by placement id; FlowAd calls onSuccess or onFailure after each native ad
     * load it starts.
     */
    public interface AdListener {
        void onSuccess(String placementId);

        void onFailure(String placementId);

        void onCancel(String placementId);

        void onFinish(String placementId);
    }

    public static void trackLoadFail(String name, String reason) {
        StatisticsUtil.trackEvent("ad", "load_fail", name, reason);
    }

    public static void trackShowFail(String name, String reason) {
        StatisticsUtil.trackEvent("ad", "show_fail", name, reason);
    }
}
