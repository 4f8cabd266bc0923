package com.melbera.camera.store.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.ComponentApp;

/**
 * Reward unlocks of store beans, kept in the "app" preferences by bean id.
 */
public class StoreBeanUtil {
    public interface Listener {
        void onStoreUpdated(boolean success);

        void onBeanClick(StoreOnlineBean bean);
    }

    private static SharedPreferences prefs() {
        return ComponentApp.getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static boolean isUnlocked(StoreOnlineBean bean) {
        return prefs().getBoolean("unlock_" + bean.getId(), false);
    }

    public static void unlock(StoreOnlineBean bean) {
        prefs().edit().putBoolean("unlock_" + bean.getId(), true).apply();
    }
}
