/*
 * Places ads inside GroupItemBean rows rather than as rows of their own. insertAds gives the fresh
 * ad to the first group without an ad. updateAds does the same and, if the ad is still unplaced,
 * swaps it into a group that already holds one, releasing the ad it replaces.
 */
package com.melbera.camera.store.ad;

import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GroupItemBean;

import java.util.List;

/** Ads inside group rows: the fresh ad goes into the first group row that has none. */
public class StoreGridFlowAd extends FlowAd {
    private StoreGridFlowAd(String placementId) {
        super(placementId);
    }

    public static StoreGridFlowAd create(String name, String placementId, int style) {
        return new StoreGridFlowAd(placementId);
    }

    @Override
    public void insertAds(List<EntranceItem> items) {
        for (EntranceItem item : items) {
            // take consumes fresh, and the next load answers later, so at most one group receives
            // an ad per call.
            if (fresh != null && item instanceof GroupItemBean && ((GroupItemBean) item).getAdItems().isEmpty()) {
                ((GroupItemBean) item).getAdItems().add(take());
            }
        }
    }

    /** When every group row has an ad, the fresh one replaces the top group row's ad. */
    @Override
    public boolean updateAds(List<EntranceItem> items) {
        boolean hadFresh = fresh != null;
        insertAds(items);
        for (EntranceItem item : items) {
            // fresh can still be set here only if no group was empty. The first group's ad at
            // index 0 is replaced and released, and fresh becomes null, so later groups are left
            // alone.
            if (fresh != null && item instanceof GroupItemBean) {
                List<AdItemBean> groupAds = ((GroupItemBean) item).getAdItems();
                AdItemBean old = groupAds.set(0, take());
                ads.remove(old);
                old.destory();
            }
        }
        // True only when a fresh ad existed and was placed; false when there was none or no group
        // row could take it.
        return hadFresh && fresh == null;
    }
}
