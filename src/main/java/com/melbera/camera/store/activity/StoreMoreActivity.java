/*
 * Starts the store list screen with parentId, id and a type extra; the two public starters differ
 * only in the type they pass, 3 or 5.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

// The store's "more" list screen of the larger app; only its starters are here.
public class StoreMoreActivity extends Activity {
    /**
     * Private, so callers pick the type only by choosing start or startTemplates.
     */
    private static void start(Activity activity, String parentId, String id, int type) {
        activity.startActivity(new Intent(activity, StoreMoreActivity.class)
                .putExtra("parentId", parentId).putExtra("id", id).putExtra("type", type));
    }

    public static void start(Activity activity, String parentId, String id) {
        start(activity, parentId, id, 3);
    }

    public static void startTemplates(Activity activity, String parentId, String id) {
        start(activity, parentId, id, 5);
    }
}
