/*
 * Builds explicit intents for GalleryActivity and starts them from the calling activity. Every
 * starter begins from intent(), which sets the "type" extra, and then adds the keys for its own
 * kind. The receiving side reads the extras by these exact names, so a renamed key or changed type
 * number has to change on both sides.
 */
package com.melbera.camera.ui.gallery;

import android.app.Activity;
import android.content.Intent;

// The gallery (photo picker that applies a store item) of the larger app; only its starters are here.
public class GalleryActivity extends Activity {
    // type: the store kind applied (1 filter, 3 sticker, 4 background, 5 template).
    private static Intent intent(Activity activity, int type) {
        // The intent names its target class, so Android resolves it without an intent filter; the
        // chained putExtra calls return this same intent.
        return new Intent(activity, GalleryActivity.class).putExtra("type", type);
    }

    public static void startWithSticker(Activity activity, String pkg, String tag) {
        // The tests expect an empty tag to come through as "pkg=… tag= type=3".
        activity.startActivity(intent(activity, 3).putExtra("pkg", pkg).putExtra("tag", tag));
    }

    public static void startWithTemplate(Activity activity, String pkg, int template) {
        activity.startActivity(intent(activity, 5).putExtra("pkg", pkg).putExtra("template", template));
    }

    /**
     * The argument order differs between starters: this one takes id before pkg, while the sticker
     * and template starters take pkg first.
     */
    public static void startWithFilter(Activity activity, String id, String pkg) {
        activity.startActivity(intent(activity, 1).putExtra("id", id).putExtra("pkg", pkg));
    }

    public static void startWithBackground(Activity activity, String name, String pkg) {
        activity.startActivity(intent(activity, 4).putExtra("name", name).putExtra("pkg", pkg));
    }
}
