/*
 * Starts the sticker detail screen from a bean and a from code, either plainly or with a
 * shared-element transition; both paths build the same intent.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.widget.ImageView;

import com.melbera.camera.store.module.StoreOnlineBean;

// A sticker's detail screen of the larger app; only its starters are here.
public class StickerDetailActivity extends Activity {
    private static Intent intent(Activity activity, StoreOnlineBean bean, int from) {
        return new Intent(activity, StickerDetailActivity.class).putExtra("bean", bean).putExtra("from", from);
    }

    public static void start(Activity activity, StoreOnlineBean bean, int from) {
        activity.startActivity(intent(activity, bean, from));
    }

    /** Starts with a shared-element transition from the tapped thumbnail. */
    public static void startWithTransition(Activity activity, StoreOnlineBean bean, int from, ImageView view) {
        // The transition name "image" pairs this view with the element of the same name on the
        // started screen; if no element there has that name, there is nothing to animate.
        activity.startActivity(intent(activity, bean, from),
                ActivityOptions.makeSceneTransitionAnimation(activity, view, "image").toBundle());
    }
}
