/*
 * Compares a store resource's minimum versionCode with the installed app's versionCode and tells
 * the user by toast when the resource needs a newer app.
 */
package com.melbera.camera.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.melbera.camera.R;

/**
 * Checks a store resource's required version against this app's versionCode.
 */
public class VersionUtil {
    public static boolean isSupported(Context context, int type, int versioncode) {
        int current;
        try {
            // The package name is this app's own, so a failed lookup would be a broken install and
            // is thrown as an unchecked error.
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A required code equal to the current one passes; for example, required 12 with current
        // 10 shows the toast and returns false.
        if (versioncode > current) {
            Toast.makeText(context, R.string.version_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
