/*
 * Runtime permission helpers. Checks use the application context, while requests go through a
 * fragment, so results come back to that fragment. A true return from requestPermission means the
 * caller can go ahead now; false means it has to wait for the fragment's result callback.
 */
package com.melbera.camera.util;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.ox.component.ComponentApp;

/** Runtime permission checks and requests made from a fragment. */
public class PermissionUtil {
    public static boolean isPermissionDenied(String permission) {
        // Anything other than PERMISSION_GRANTED counts as denied.
        return ComponentApp.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** True when already granted; otherwise asks for it (answered in onRequestPermissionsResult). */
    public static boolean requestPermission(Fragment fragment, int requestCode, String permission) {
        if (!isPermissionDenied(permission)) {
            return true;
        }
        // The request code comes back in the fragment's onRequestPermissionsResult and is how the
        // caller tells its requests apart.
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    /** Opens the overlay settings of this app, for request code 4008. */
    public static void requestFloatWindowPermission(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached when this is called.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + fragment.getActivity().getPackageName()));
        // The user's choice is not returned here; the caller has to check the overlay permission
        // again in onActivityResult.
        fragment.startActivityForResult(intent, 4008);
    }
}
