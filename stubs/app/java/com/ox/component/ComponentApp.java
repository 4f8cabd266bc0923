// Stand-in for the in-house component library's Application base class.
package com.ox.component;

import android.app.Application;
import android.content.Context;

/** The app's Application; keeps the application context for static access. */
public class ComponentApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
