/*
 * Each manager keeps one pending reward ad. preload creates it and starts loading it. showRewardAd
 * takes it over and clears the field; on an earned reward it unlocks the bean through
 * StoreBeanUtil, hides the given dot view and forwards the bean to the listener. destroy releases
 * any pending ad and drops the listener.
 */
package com.melbera.camera.ad.reward;

import android.app.Activity;
import android.view.View;

import com.melbera.camera.store.module.StoreBeanUtil;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.superpro.commercialize.ad.RewardAd;

/** Shows reward ads for locked store beans; an earned reward unlocks the bean. */
public class RewardAdManager {
    public interface Listener {
        void onBeanClick(StoreOnlineBean bean);
    }

    private Listener listener;
    private RewardAd ad;

    public RewardAdManager(Activity activity) {
    }

    /**
     * True when the bean is marked locked and StoreBeanUtil records no unlock for it; the type
     * argument is not consulted.
     */
    public static boolean isLocked(StoreOnlineBean bean, int type) {
        return bean.isLock() && !StoreBeanUtil.isUnlocked(bean);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void preload() {
        if (ad == null) {
            ad = new RewardAd();
            ad.load(success -> {
            });
        }
    }

    public void showRewardAd(final StoreOnlineBean bean, int type, final View dot) {
        preload();
        // Taken over and the field cleared, so the next preload creates a fresh ad instead of
        // reusing this one.
        final RewardAd shown = ad;
        ad = null;
        shown.show(rewarded -> {
            // Released on every outcome; only a rewarded result unlocks the bean and notifies.
            shown.destroy();
            if (rewarded) {
                StoreBeanUtil.unlock(bean);
                if (dot != null) {
                    dot.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onBeanClick(bean);
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        listener = null;
    }
}
