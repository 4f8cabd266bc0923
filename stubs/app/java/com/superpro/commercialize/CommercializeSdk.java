// Plain stand-in for the ad SDK (its ad network is not rebuilt): blank ads that load at once.
package com.superpro.commercialize;

public class CommercializeSdk {
    public static class Config {
        public static boolean isTestMode() {
            return false;
        }
    }
}
