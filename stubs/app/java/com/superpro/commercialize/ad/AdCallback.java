// Plain stand-in for the ad SDK (its ad network is not rebuilt): blank ads that load at once.
package com.superpro.commercialize.ad;

/** Result of a load, or of a shown ad closing (for a reward ad: whether the reward was granted). */
public interface AdCallback {
    void onResult(boolean success);
}
