/*
 * Runs the home screen against StoreServer and checks the ad rows: two flow ads in the list and a
 * grid ad inside the Film group. The tests also cover replacement on resume, ads kept across a
 * store reload, release when the screen is destroyed, and the failure tracking when no network is
 * present. All of them read state through HomeTestBase's reflective helpers.
 */
package com.melbera.camera.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.melbera.camera.ad.AdTracker;
import com.melbera.camera.store.ad.FlowAd;
import com.melbera.camera.store.module.StoreManager;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GroupItemBean;
import com.ox.component.ComponentApp;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends HomeTestBase {

    @Test
    public void flowAdRowsAndGridAdsShowAndResumeSwapsInAFreshAd() {
        launchHome();
        // Two AdItemBean rows have to show before the layout checks start.
        waitFor(() -> ads().size() == 2);
        // After the 2nd store row; the grid ad is a 4th cell in Film's one line of 3 thumbnails.
        assertTrue(rows().get(2) instanceof AdItemBean);
        assertEquals(1, ((GroupItemBean) rows().get(indexOf("Film"))).getAdItems().size());
        // Child 1 of a group row holds the box of lines, and the box's first child is Film's only
        // line.
        ViewGroup box = (ViewGroup) ((ViewGroup) rowView(indexOf("Film")).getChildAt(1)).getChildAt(0);
        assertEquals(4, ((ViewGroup) box.getChildAt(0)).getChildCount());
        List<AdItemBean> before = ads();
        // A pause and resume cycle has to swap the ads for new ones.
        controller.pause().resume();
        // Done once some ad from before is no longer in the list.
        waitFor(() -> !ads().containsAll(before));
    }

    @Test
    public void reloadKeepsFlowAdsAndLeavingReleasesEveryAd() throws Exception {
        launchHome();
        waitFor(() -> ads().size() == 2);
        List<AdItemBean> before = ads();
        List<EntranceItem> shown = rows();
        StoreManager.getInstance().loadData();
        // The identity check sees a new list installed, and refreshPending false means no refresh
        // is still being held.
        waitFor(() -> rows() != shown && !(Boolean) field(fragment, "refreshPending"));
        // After the reload the same ad beans come back, in the same order.
        assertEquals(before, ads());
        // The flow ad's listener is taken before destroy, because the fragment drops its flow
        // references afterwards.
        Field listener = FlowAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        AdTracker.AdListener flowListener = (AdTracker.AdListener) listener.get(field(fragment, "storeFlow"));
        controller.pause().stop().destroy();
        // Cleared so stopAll does not pause an activity that is already destroyed.
        controller = null;
        assertNull(field(fragment, "storeFlow"));
        assertNull(field(fragment, "gridFlow"));
        // A load success that arrives after the screen is gone has to be logged as a show failure.
        flowListener.onSuccess("13238_72221");
        assertTrue(logged("trackEvent ad show_fail flow page_no_showing"));
    }

    @Test
    public void aViewBuiltAgainAfterAReloadKeptFlowAdsListsTheStoreAndItsAds() {
        launchHome();
        waitFor(() -> ads().size() == 2);
        List<EntranceItem> shown = rows();
        StoreManager.getInstance().loadData();
        waitFor(() -> rows() != shown && !(Boolean) field(fragment, "refreshPending"));
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Detach and attach rebuild the fragment's view while the fragment keeps its state.
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitFor(() -> indexOf("Film") >= 0 && ads().size() == 2);
    }

    @Test
    public void withoutNetworkNoAdLoadsAndTheFailureIsTracked() {
        ConnectivityManager cm = (ConnectivityManager) ComponentApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtil.isNetworkAvailable return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        launchHome();
        // Checked right after launch: nothing was ever added, rather than added and removed.
        assertTrue(ads().isEmpty());
        assertTrue(logged("trackEvent ad load_fail flow network_error"));
        assertTrue(logged("trackEvent ad load_fail grid_flow network_error"));
    }

    /**
     * Keeps the ads in list order, so two results compare equal only when they have the same beans
     * in the same order.
     */
    private List<AdItemBean> ads() {
        List<AdItemBean> ads = new ArrayList<>();
        for (EntranceItem item : rows()) {
            if (item instanceof AdItemBean) {
                ads.add((AdItemBean) item);
            }
        }
        return ads;
    }
}
