/*
 * Starts the GIF list screen. Both starters share one intent builder carrying tag, name, from and
 * type, and startWithKeyword adds a keyword and a position on top.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

// The GIF list screen of the larger app; only its starters are here.
public class GifMoreActivity extends Activity {
    private static Intent intent(Activity activity, String tag, String name, int from, int type) {
        return new Intent(activity, GifMoreActivity.class).putExtra("tag", tag).putExtra("name", name)
                .putExtra("from", from).putExtra("type", type);
    }

    public static void start(Activity activity, String tag, String name, int from, int type) {
        activity.startActivity(intent(activity, tag, name, from, type));
    }

    /**
     * Adds the keyword and position extras to the common intent, so the screen receives six values
     * in all.
     */
    public static void startWithKeyword(Activity activity, String tag, String name, int from, int type,
                                        String keyword, int position) {
        activity.startActivity(intent(activity, tag, name, from, type)
                .putExtra("keyword", keyword).putExtra("position", position));
    }
}
