// Plain stand-in for the ad SDK (its ad network is not rebuilt): blank ads that load at once.
package com.superpro.commercialize.ad;

public class InterstitialAd extends BlankAd {
    /** Closes at once. */
    public void show(AdCallback onClosed) {
        onClosed.onResult(true);
    }
}
