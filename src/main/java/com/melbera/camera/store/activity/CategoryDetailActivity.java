/*
 * Starts the category detail screen with the bean, the from code and the type code as extras under
 * the keys bean, from and type.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.store.module.StoreOnlineBean;

// A category's (filter group's) detail screen of the larger app; only its starter is here.
public class CategoryDetailActivity extends Activity {
    public static void start(Activity activity, StoreOnlineBean bean, int from, int type) {
        activity.startActivity(new Intent(activity, CategoryDetailActivity.class)
                .putExtra("bean", bean).putExtra("from", from).putExtra("type", type));
    }
}
