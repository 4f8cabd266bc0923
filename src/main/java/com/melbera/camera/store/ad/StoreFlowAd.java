/*
 * Places ads as rows of their own. insertAds promotes the fresh ad while fewer than two ads are
 * placed, then merges all placed ads into the rows. updateAds makes room when both slots are full
 * by dropping the oldest placed ad, then inserts the fresh one.
 */
package com.melbera.camera.store.ad;

import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;

import java.util.List;

/** Ads as rows of their own, after the 2nd and the 6th store row (clamped to the list's end). */
public class StoreFlowAd extends FlowAd {
    /** How many store (non-ad) rows come before each ad row. */
    private static final int[] SLOTS = {2, 6};

    private StoreFlowAd(String placementId) {
        super(placementId);
    }

    public static StoreFlowAd create(String name, String placementId, int style) {
        return new StoreFlowAd(placementId);
    }

    @Override
    public void insertAds(List<EntranceItem> items) {
        if (fresh != null && ads.size() < SLOTS.length) {
            take();
        }
        mergeAds(items, ads);
    }

    /** Puts the ad rows (back) at their places; an ad whose place would be the previous ad's is left out. */
    public void mergeAds(List<EntranceItem> items, List<AdItemBean> adItems) {
        // All ad rows are removed first, so positions count only store rows and repeated merges
        // never duplicate an ad.
        items.removeAll(adItems);
        int rows = items.size();
        for (int i = 0; i < adItems.size() && i < SLOTS.length; i++) {
            // The i-th ad goes after SLOTS[i] store rows, plus i for the ad rows already inserted.
            // With 10 store rows the ads land at indexes 2 and 7; with 4 rows the second slot
            // clamps to 4 and lands at index 5, the list's end.
            int at = Math.min(SLOTS[i], rows);
            // With 2 or fewer store rows both slots clamp to the same place (1 row gives 1 and 1),
            // so only the first ad is shown and the second stays in ads.
            if (i > 0 && at == Math.min(SLOTS[i - 1], rows)) {
                break;
            }
            items.add(at + i, adItems.get(i));
        }
    }

    /** With all places taken, the fresh ad replaces the oldest one. */
    @Override
    public boolean updateAds(List<EntranceItem> items) {
        if (fresh == null) {
            // False tells the caller the rows are unchanged; whenever a fresh ad exists, the
            // result is true.
            return false;
        }
        // With both slots full, the oldest ad is removed from the rows and released. insertAds
        // then takes the fresh ad because a slot is free, and after the merge the previously newer
        // ad moves to the first slot.
        if (ads.size() == SLOTS.length) {
            AdItemBean old = ads.remove(0);
            items.remove(old);
            old.destory();
        }
        insertAds(items);
        return true;
    }
}
