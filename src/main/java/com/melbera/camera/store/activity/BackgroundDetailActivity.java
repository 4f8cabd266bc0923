/*
 * Starts the background detail screen with the bean and the from code as intent extras; passing
 * the bean as an extra requires StoreOnlineBean to be Serializable or Parcelable.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.store.module.StoreOnlineBean;

// A background's detail screen of the larger app; only its starter is here.
public class BackgroundDetailActivity extends Activity {
    public static void start(Activity activity, StoreOnlineBean bean, int from) {
        activity.startActivity(new Intent(activity, BackgroundDetailActivity.class)
                .putExtra("bean", bean).putExtra("from", from));
    }
}
