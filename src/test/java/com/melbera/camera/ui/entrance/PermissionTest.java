/*
 * Checks the home list's permission row under Robolectric. A storage row (type 1) shows while
 * storage is missing, and an overlay row (type 2) shows when storage is held but drawing over
 * other apps is not allowed. Each test sets the overlay state through ShadowSettings before
 * launching. It then acts out the user's answer by granting in the shadow app and handing the
 * result to the fragment under request code 4008. Finally it waits for the row to change or vanish
 * and checks the tracked event in the log.
 */
package com.melbera.camera.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.melbera.camera.event.FloatWindowPermissionEvent;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.PermissionItemBean;
import com.ox.component.ComponentApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

public class PermissionTest extends HomeTestBase {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void storageRowAsksForStorageAndGrantingRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        launchHome();
        assertEquals(1, ((PermissionItemBean) storeRows().get(4)).getType());
        // storeRows() drops ad rows, so index 4 counts only the other rows. indexOf on the full
        // list turns that row back into the position rowView needs.
        rowView(rows().indexOf(storeRows().get(4))).performClick();
        // Tapping the storage row starts an activity for result under code 4008, the same code
        // grantStorage later reports to the fragment.
        assertEquals(4008, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        grantStorage();
        // Overlays were allowed at the start, so once storage is held no permission row is left
        // and permissionRow() gives 0.
        waitFor(() -> permissionRow() == 0);
        assertTrue(logged("trackAction permission_mainpage storage_req_result true"));
    }

    @Test
    public void oneTimeRequestIsAskedOnceAndItsGrantBringsTheOverlayRow() {
        ShadowSettings.setCanDrawOverlays(false);
        launchHome();
        // The screen is destroyed and launched again with storage still denied. The log must still
        // hold the storage dialog event exactly once, which shows the request is not repeated.
        controller.pause().stop().destroy();
        launchHome();
        assertEquals(1, ShadowLog.getLogsForTag("StatisticsUtil").stream()
                .filter(log -> log.msg.endsWith("storage_dlg_show true")).count());
        grantStorage();
        // Overlays are still denied here, so granting storage swaps the row to type 2, the overlay
        // row, instead of removing it.
        waitFor(() -> permissionRow() == 2);
    }

    @Test
    public void overlayRowOpensTheSettingsAndGoesOnceOverlaysAreAllowed() {
        ShadowSettings.setCanDrawOverlays(false);
        // Storage is held before launch, so the overlay row is the only permission row shown.
        shadowOf((Application) ComponentApp.getContext()).grantPermissions(STORAGE);
        launchHome();
        assertEquals(2, permissionRow());
        rowView(rows().indexOf(storeRows().get(4))).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The return from the settings screen comes through onActivityResult with code 4008. A
        // resultCode of 0 and null data still clear the row, because the overlay setting has
        // changed.
        fragment.onActivityResult(4008, 0, null);
        waitFor(() -> permissionRow() == 0);
        assertTrue(logged("trackAction permission_mainpage float_req_result true"));
        // The default EventBus event must produce a second tracked event, permission_res_detail,
        // apart from the main-page one checked above.
        EventBus.getDefault().post(new FloatWindowPermissionEvent());
        waitFor(() -> logged("trackAction permission_res_detail float_req_result true"));
    }

    /** The permission type of the list's permission row, or 0. */
    private int permissionRow() {
        for (EntranceItem item : rows()) {
            if (item instanceof PermissionItemBean) {
                return ((PermissionItemBean) item).getType();
            }
        }
        return 0;
    }

    private List<EntranceItem> storeRows() {
        List<EntranceItem> store = new ArrayList<>(rows());
        // A copy is filtered, so the list that rows() gives is left unchanged.
        store.removeIf(item -> item instanceof AdItemBean);
        return store;
    }

    private void grantStorage() {
        // Both steps are needed. The shadow grant makes later permission checks pass, and
        // onRequestPermissionsResult is what tells the fragment that its request was answered.
        shadowOf((Application) ComponentApp.getContext()).grantPermissions(STORAGE);
        fragment.onRequestPermissionsResult(4008, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }
}
