// Stand-in for the in-house component library's debug flag helper.
package com.ox.component.utils;

import android.content.pm.ApplicationInfo;

import com.ox.component.ComponentApp;

/** Tells whether the app is a debuggable build. */
public class DebugUtil {
    public static boolean isDebug() {
        return (ComponentApp.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
