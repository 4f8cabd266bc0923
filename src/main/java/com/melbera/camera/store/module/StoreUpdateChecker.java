/*
 * Starts StoreManager.loadData when no load is running and more than 30 minutes have passed since
 * the last successful load. loadedTime starts at 0, so the first check loads unless a load is
 * already in progress.
 */
package com.melbera.camera.store.module;

/**
 * Reloads the store when the last successful load is older than the update interval.
 */
public class StoreUpdateChecker {
    private static final long INTERVAL = 30 * 60 * 1000L;
    private static final StoreUpdateChecker INSTANCE = new StoreUpdateChecker();

    public static StoreUpdateChecker getInstance() {
        return INSTANCE;
    }

    public void check() {
        StoreManager manager = StoreManager.getInstance();
        if (!manager.loading && System.currentTimeMillis() - manager.loadedTime > INTERVAL) {
            manager.loadData();
        }
    }
}
