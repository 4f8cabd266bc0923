/*
 * Shows a one-time rating message once the stored download count reaches three. The shown flag is
 * written before the dialog is built, so the message is not offered again on later calls even if
 * it was dismissed at once.
 */
package com.melbera.camera.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.melbera.camera.R;
import com.melbera.camera.preference.AppPreferences;

/**
 * Asks once for a rating after a few downloads. Needs an Activity context.
 */
public class RateDialogHelper {
    private static final int DOWNLOAD_MARK = 3;

    public static void checkShow(Context context) {
        if (AppPreferences.getDownloadCount() >= DOWNLOAD_MARK && !AppPreferences.isRateShown()) {
            AppPreferences.markRateShown();
            new AlertDialog.Builder(context)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
