/*
 * Drives the download flow from the home list, either with a real tap or by calling the fragment's
 * clickListener directly. It then checks what the app starts next, the files it leaves behind, the
 * download count, the toast, the dialogs and the tracking logs. awaitDownload waits for the
 * download dialog to go away before reading the next started activity.
 */
package com.melbera.camera.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.store.module.StoreResourceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends HomeTestBase {

    @Test
    public void downloadButtonDownloadsTheStickerThenOpensTheGallery() {
        launchHome();
        // Child 1 of a cell is its download button, as laid out in HomeTestBase.cell.
        cell(indexOf("Cute"), 0).getChildAt(1).performClick();
        assertEquals("GalleryActivity pkg=com.melbera.sticker.cute1 tag= type=3", awaitDownload("s1"));
        // Some dialog was shown during the download.
        assertTrue(ShadowDialog.getLatestDialog() != null);
        // A finished download leaves the resource file on disk under its package name.
        assertTrue(StoreResourceManager.getInstance().getResourceFile("com.melbera.sticker.cute1").exists());
        assertEquals(1, AppPreferences.getDownloadCount());
        assertTrue(logged("trackDownload sticker_Cute 1"));
    }

    @Test
    public void installedUnsupportedFailedItemsAndTheRateDialogOnce() {
        launchHome();
        assertEquals("GalleryActivity pkg=com.melbera.sticker.cute1 tag= type=3", download("s1", 3));
        // Opening a sticker that is already downloaded must not count as a second download, so the
        // count stays at 1.
        assertEquals("GalleryActivity pkg=com.melbera.sticker.cute1 tag= type=3", download("s1", 3));
        assertEquals(1, AppPreferences.getDownloadCount());
        assertEquals("GalleryActivity pkg=com.melbera.template.t1 template=2 type=5", download("t1", 5));
        // No rate dialog has been shown up to this point.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // An item that needs a newer app starts nothing and shows the version toast.
        assertEquals("none", download("s5", 3));
        assertEquals(activity.getString(R.string.version_not_supported), ShadowToast.getTextOfLatestToast());
        // By this point the rate dialog has been shown; it is kept to compare against later.
        Object rateDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rateDialog);
        // A failed download starts nothing.
        assertEquals("none", download("s6", 3));
        // A failed download leaves no file behind for its package.
        assertFalse(StoreResourceManager.getInstance().getResourceFile("com.melbera.sticker.missing").exists());
        // The latest alert is still the same instance, so the rate dialog was not shown a second
        // time.
        assertEquals(rateDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void playHostedItemOpensItsAppOrItsStorePage() {
        launchHome();
        // While the app is not installed, the item opens its store page through a VIEW intent
        // whose referrer names the source, the medium and the campaign.
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.melbera.playapp"
                + "&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog", download("s4", 3));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.melbera.playapp";
        // Installing the package alone is not enough; a launcher activity must also resolve for
        // it, which the next lines register.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = info.packageName;
        main.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), main);
        // Once the app resolves, its launcher activity "Main" is started instead of the store
        // page.
        assertEquals("Main", download("s4", 3));
    }

    private String download(String id, int fromPage) {
        // The new ImageView is a throwaway target for the click, and fromPage is the page number
        // the click is reported from.
        fragment.clickListener.onDownloadClick(bean(id), new ImageView(activity), null, fromPage);
        return awaitDownload(id);
    }

    /** Waits for the download dialog to close, then tells what was started. */
    private String awaitDownload(String id) {
        // Runs pending fragment transactions so the dialog has really been added; otherwise the
        // wait below could pass before it ever appeared.
        activity.getFragmentManager().executePendingTransactions();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("download_dialog") == null);
        return nextStarted();
    }
}
