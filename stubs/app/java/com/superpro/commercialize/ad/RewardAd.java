// Plain stand-in for the ad SDK (its ad network is not rebuilt): blank ads that load at once.
package com.superpro.commercialize.ad;

public class RewardAd extends BlankAd {
    private static boolean grantReward = false;

    /** For tests only: whether a shown reward ad grants its reward (never, by default). */
    public static void setGrantReward(boolean grant) {
        grantReward = grant;
    }

    /** Closes at once, reporting whether the reward was granted. */
    public void show(AdCallback onClosed) {
        onClosed.onResult(grantReward);
    }
}
