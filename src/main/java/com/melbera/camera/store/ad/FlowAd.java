/*
 * Base for placing native ads into the store's list of EntranceItems. load fetches one NativeAd at
 * a time and keeps a successful result in fresh, releasing any unplaced ad it replaces. take moves
 * fresh into ads and starts the next load at once. Subclasses decide placement in insertAds and
 * updateAds. destroy releases every held ad, including one whose load finishes later.
 */
package com.melbera.camera.store.ad;

import com.melbera.camera.ad.AdTracker;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.superpro.commercialize.ad.NativeAd;

import java.util.ArrayList;
import java.util.List;

/** Loads native ads one at a time for the store list; the subclasses place them. */
public abstract class FlowAd {
    private final String placementId;
    private AdTracker.AdListener listener;
    /**
     * True from load until its callback runs, so isLoadable refuses a second concurrent load; load
     * itself does not check it.
     */
    private boolean loading = false;
    private boolean destroyed = false;
    /** The latest loaded ad, not yet placed. */
    protected AdItemBean fresh;
    /** The placed ads, oldest first. */
    protected final List<AdItemBean> ads = new ArrayList<>();

    FlowAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdTracker.AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoadable() {
        return !loading && !destroyed;
    }

    public void load() {
        loading = true;
        final NativeAd ad = new NativeAd();
        ad.load(success -> {
            loading = false;
            // A load that finishes after destroy releases its ad at once and notifies no one.
            if (destroyed) {
                ad.destroy();
                return;
            }
            if (success) {
                if (fresh != null) {
                    // Only one unplaced ad is kept; an older one is released when a newer one
                    // arrives.
                    fresh.destory();
                }
                fresh = new AdItemBean(ad);
            }
            if (listener != null) {
                if (success) {
                    listener.onSuccess(placementId);
                } else {
                    listener.onFailure(placementId);
                }
            }
        });
    }

    /** Hands out the fresh ad as a placed one and loads the next, kept for updateAds. */
    protected AdItemBean take() {
        AdItemBean ad = fresh;
        fresh = null;
        // Callers call this only while fresh is set. Recording the ad in ads lets destroy release
        // it and lets the subclasses merge or replace it.
        ads.add(ad);
        if (isLoadable()) {
            load();
        }
        return ad;
    }

    public abstract void insertAds(List<EntranceItem> items);

    public abstract boolean updateAds(List<EntranceItem> items);

    public void destroy() {
        // Set first, so a load still in flight releases its own ad when it returns.
        destroyed = true;
        for (AdItemBean ad : ads) {
            ad.destory();
        }
        ads.clear();
        if (fresh != null) {
            fresh.destory();
            fresh = null;
        }
    }
}
