// Plain stand-in for the ad SDK (its ad network is not rebuilt): blank ads that load at once.
package com.superpro.commercialize.task;

/** Work run after an ad; the int is the SDK's task kind. */
public abstract class AdTask implements Runnable {
    public AdTask(int kind) {
    }
}
