/*
 * Records a per-bean unlock flag in the app preferences under "unlock_" plus the bean id, so beans
 * sharing an id share the flag. Also declares the callback StoreManager notifies after each load.
 */
package com.melbera.camera.store.module;

import com.melbera.camera.preference.AppPreferences;

/**
 * Reward unlocks of store beans, kept in the "app" preferences by bean id.
 */
public class StoreBeanUtil {
    public interface Listener {
        void onStoreUpdated(boolean success);

        void onBeanClick(StoreOnlineBean bean);
    }

    public static boolean isUnlocked(StoreOnlineBean bean) {
        return AppPreferences.prefs().getBoolean("unlock_" + bean.getId(), false);
    }

    public static void unlock(StoreOnlineBean bean) {
        AppPreferences.prefs().edit().putBoolean("unlock_" + bean.getId(), true).apply();
    }
}
