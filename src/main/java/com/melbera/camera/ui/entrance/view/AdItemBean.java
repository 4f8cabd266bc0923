/*
 * Wraps one native ad as a home-list row of type TYPE_AD. Its view is created from the application
 * context on first request and reused after that, which is why the adapter detaches it before
 * adding it again. destory releases the ad.
 */
package com.melbera.camera.ui.entrance.view;

import android.view.View;

import com.ox.component.ComponentApp;
import com.superpro.commercialize.ad.NativeAd;

/** A row (or a group row's grid entry) holding one loaded native ad. */
public class AdItemBean extends EntranceItem {
    private final NativeAd ad;
    private View adView;

    public AdItemBean(NativeAd ad) {
        super(TYPE_AD);
        this.ad = ad;
    }

    public View getAdView() {
        if (adView == null) {
            adView = ad.getView(ComponentApp.getContext());
        }
        return adView;
    }

    public void destory() {
        ad.destroy();
    }
}
