/*
 * Checks the home list's locked items against the reward ad, whose outcome is set through
 * RewardAd.setGrantReward. Without a reward, a tapped locked item stays locked and keeps its lock
 * mark. No download dialog or activity is started, though a Play-hosted item still opens its store
 * link. With a reward, the item is unlocked, downloaded and opened in the gallery. The @After hook
 * resets the static flag so one test's grant cannot carry into the next.
 */
package com.melbera.camera.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbera.camera.ad.reward.RewardAdManager;
import com.melbera.camera.store.download.StoreDownloadManager;
import com.superpro.commercialize.ad.RewardAd;

import org.junit.After;
import org.junit.Test;

public class RewardTest extends HomeTestBase {

    @After
    public void grantNothing() {
        RewardAd.setGrantReward(false);
    }

    @Test
    public void lockedItemGoesToTheRewardAdAndStaysLockedWithoutAReward() {
        launchHome();
        // field() reads the private member, so this proves the fragment uses the activity's own
        // manager and not a separate one.
        assertSame(activity.getRewardAdManager(), field(fragment, "rewardAdManager"));
        // The list holds a locked template group, so the activity's manager preloads.
        assertNotNull(field(activity.getRewardAdManager(), "ad"));
        ViewGroup locked = cell(indexOf("Cute"), 2);
        // A cell's child 2 is checked as its lock mark, and child 1 is the part clicked to get the
        // item.
        assertEquals(View.VISIBLE, locked.getChildAt(2).getVisibility());
        locked.getChildAt(1).performClick();
        // Committing pending transactions now means that the null check for download_dialog below
        // cannot pass only because the dialog was still queued.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(RewardAdManager.isLocked(bean("s3"), 3));
        // The raw download state 1 is expected for this sticker's package after the reward is
        // refused.
        assertEquals(1, StoreDownloadManager.getInstance().getDownloadState("com.melbera.sticker.cute3"));
        assertNull(activity.getFragmentManager().findFragmentByTag("download_dialog"));
        assertEquals(View.VISIBLE, locked.getChildAt(2).getVisibility());
        assertEquals("none", nextStarted());
        // A locked Play-hosted item is never sent to the reward ad.
        fragment.clickListener.onDownloadClick(bean("s4"), new ImageView(activity), null, 3);
        assertTrue(nextStarted().startsWith("android.intent.action.VIEW https://play.google.com/"));
    }

    @Test
    public void earnedRewardUnlocksDownloadsAndAppliesTheItem() {
        launchHome();
        RewardAd.setGrantReward(true);
        ViewGroup locked = cell(indexOf("Collage"), 1);
        locked.getChildAt(1).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // The dialog closing marks the end of the download, and the gallery start is checked only
        // after it.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("download_dialog") == null);
        assertEquals("GalleryActivity pkg=com.melbera.template.t2 template=3 type=5", nextStarted());
        assertFalse(RewardAdManager.isLocked(bean("t2"), 5));
        // The same cell view loses its lock mark, so the unlocked item is redrawn where it stands.
        assertEquals(View.GONE, locked.getChildAt(2).getVisibility());
    }
}
