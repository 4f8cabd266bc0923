/*
 * Asks the platform package manager for the package's info and reports true if it is found, or
 * false when the lookup throws NameNotFoundException.
 */
package com.melbera.camera.store.module;

import android.content.pm.PackageManager;

import com.ox.component.ComponentApp;

/**
 * Tells whether an app package is installed on the device.
 */
public class PackageReceiver {
    public static boolean isInstalled(String pkg) {
        try {
            ComponentApp.getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
