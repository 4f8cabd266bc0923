/*
 * Starts the template detail screen with the bean, the from code and a tag string as intent
 * extras.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.store.module.StoreOnlineBean;

// A template's detail screen of the larger app; only its starter is here.
public class TemplateDetailActivity extends Activity {
    public static void start(Activity activity, StoreOnlineBean bean, int from, String tag) {
        activity.startActivity(new Intent(activity, TemplateDetailActivity.class)
                .putExtra("bean", bean).putExtra("from", from).putExtra("tag", tag));
    }
}
