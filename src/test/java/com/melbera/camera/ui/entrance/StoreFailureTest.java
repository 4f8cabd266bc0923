/*
 * Launches home with the store server stopped and no active network, and expects the error layout.
 * The network is then restored and retry is clicked while the server is still down, and the error
 * must go. Only after the server is started again does a second retry fill the list.
 */
package com.melbera.camera.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreManager;
import com.ox.component.ComponentApp;

import org.junit.Test;

import stubserver.StoreServer;

public class StoreFailureTest extends HomeTestBase {

    @Test
    public void errorShowsOnlyWithoutNetworkAndRetryLoadsTheList() {
        server.stop();
        server = null;
        ConnectivityManager cm = (ConnectivityManager) ComponentApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be put back after the offline launch.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        View error = activity.findViewById(R.id.error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.retry_btn).performClick();
        waitFor(() -> error.getVisibility() == View.GONE);
        server = StoreServer.start(ComponentApp.getContext().getString(R.string.server_url));
        // Runs what is queued on the main looper, so the second retry starts from a settled state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.retry_btn).performClick();
        waitFor(() -> rows().size() > 0);
        assertEquals(View.GONE, error.getVisibility());
    }
}
