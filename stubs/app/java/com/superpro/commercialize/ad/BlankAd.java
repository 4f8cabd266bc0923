// Plain stand-in for the ad SDK (its ad network is not rebuilt): blank ads that load at once.
package com.superpro.commercialize.ad;

import android.os.Handler;
import android.os.Looper;

public class BlankAd {
    /** Succeeds at once, posted to the main thread. */
    public void load(final AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(true));
    }

    public void destroy() {
    }
}
