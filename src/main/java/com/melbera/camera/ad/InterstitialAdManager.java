/*
 * One shared instance caches at most one loaded interstitial. preload starts a load unless an ad
 * is already cached or a load is in flight. show hands the cached ad out once and runs the
 * caller's task after that ad closes, or runs the task at once when nothing is cached.
 */
package com.melbera.camera.ad;

import com.superpro.commercialize.ad.InterstitialAd;
import com.superpro.commercialize.task.AdTask;

/** Keeps at most one loaded interstitial and shows it before a task. */
public class InterstitialAdManager {
    private static final InterstitialAdManager instance = new InterstitialAdManager();
    private InterstitialAd loadedAd;
    /**
     * Blocks overlapping preloads; the load callback clears it whether the load succeeded or not,
     * so a failed load allows a retry.
     */
    private boolean loading = false;

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public void preload() {
        if (loadedAd != null || loading) {
            return;
        }
        loading = true;
        final InterstitialAd ad = new InterstitialAd();
        ad.load(success -> {
            loading = false;
            if (success) {
                loadedAd = ad;
            }
        });
    }

    /** Shows the loaded interstitial (used up) and runs the task once it closes; with none, runs it at once. */
    public void show(boolean firstAd, final AdTask task) {
        InterstitialAd ad = loadedAd;
        // Cleared before showing so a second show call cannot display the same ad, and the next
        // preload is free to load a new one.
        loadedAd = null;
        if (ad == null) {
            task.run();
        } else {
            ad.show(closed -> {
                // Destroyed before the task runs, because the ad is never reused after being
                // shown.
                ad.destroy();
                task.run();
            });
        }
    }
}
