/*
 * Sets a shared sans-serif typeface on any number of TextViews. The two public methods only pick
 * the family name, and apply() loops over the views.
 */
package com.melbera.camera.util;

import android.graphics.Typeface;
import android.widget.TextView;

/** Applies the system sans-serif fonts; null views are skipped. */
public class FontUtil {
    public static void applyMediumFont(TextView... views) {
        // Each call creates its typeface once and shares it across all the views passed in that
        // call.
        apply(Typeface.create("sans-serif-medium", Typeface.NORMAL), views);
    }

    public static void applyRegularFont(TextView... views) {
        apply(Typeface.create("sans-serif", Typeface.NORMAL), views);
    }

    private static void apply(Typeface typeface, TextView... views) {
        // Passing no views does nothing; null entries are skipped so callers can pass views that
        // were never found.
        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }
}
