/*
 * Checks how the home list is built and how the home screen behaves over time. It covers the group
 * rows with their types and line counts, the spacer heights, the banner, the header pager and its
 * dots, and the footer. It also covers banner rotation across starts, the special banner for the
 * Chinese locale, the settings drawer, the warm-up that holds refreshes, the tips shown on resume
 * and the image memory cleared on stop. The timing test steps the main looper clock by hand and
 * depends on the warm-up and retry delays it asserts.
 */
package com.melbera.camera.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbera.camera.R;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.store.module.StoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.DividerItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GroupItemBean;
import com.melbera.camera.widget.adapter.HeaderFooterAdapter;
import com.ox.component.ComponentApp;
import com.ox.component.utils.DisplayUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomeListTest extends HomeTestBase {

    @Test
    public void homeListShowsGroupsWithLinesSpacersBannerPagerAndFooter() {
        launchHome();
        List<String> groups = new ArrayList<>();
        for (EntranceItem item : rows()) {
            if (item instanceof GroupItemBean) {
                GroupItemBean group = (GroupItemBean) item;
                // Each group is summed up as "name itemType lineCount" so the whole list can be
                // compared as one list.
                groups.add(group.getBean().getName() + " " + group.getItemType() + " " + group.getLineCount());
            }
        }
        // "3x1" and "4x1" give one line, "2x3" three, no style two; the loose type-3 child is skipped.
        assertEquals(Arrays.asList("Film 1 1", "Mood 1 3", "Cute 3 1", "Funny 3 2", "Collage 7 2", "Scenery 8 2"), groups);
        // Spacer heights are given in dp and converted to px the same way the app does.
        assertEquals(spacer(69), spacerAfter("Film"));
        assertEquals(spacer(75), spacerAfter("Mood"));
        assertEquals(spacer(76), spacerAfter("Funny"));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_banner)).getDrawable());
        // Two header pages give two indicator dots.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_btn)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.view_indicator)).getChildCount());
        // The wrapper has exactly one footer view.
        assertEquals(1, ((HeaderFooterAdapter) fragment.mListView.getAdapter()).getFooterCount());
        ViewGroup box = (ViewGroup) ((ViewGroup) rowView(indexOf("Mood")).getChildAt(1)).getChildAt(0);
        // The box has one child per line, so Mood's three lines give three children.
        assertEquals(3, box.getChildCount());
    }

    @Test
    public void bannerRotatesAcrossStartsAndWraps() {
        launchHome();
        int first = shownBannerIndex();
        controller.pause().stop().destroy();
        launchHome();
        // A second start shows a different banner than the first.
        assertTrue(shownBannerIndex() != first);
        controller.pause().stop().destroy();
        // After index 7 is stored, the next start shows index 0 or 1, so the rotation wraps back
        // near the start instead of going past the end.
        AppPreferences.setBannerIndex(7);
        launchHome();
        assertTrue(shownBannerIndex() <= 1);
    }

    /** The stored index, checked to be the shown banner's. */
    private int shownBannerIndex() {
        int index = AppPreferences.getBannerIndex();
        // The shown bean must be the very object at the stored index among the banner module's
        // recommends.
        assertSame(banner(), bean("banner").getRecommends().get(index));
        return index;
    }

    @Test
    public void chineseLocalePicksTheSpecialTemplateBannerAndKeepsTheIndex() {
        Locale locale = Locale.getDefault();
        // The default locale is changed for the whole JVM, so the finally block puts it back.
        Locale.setDefault(Locale.CHINA);
        try {
            launchHome();
            assertEquals("b4", banner().getId());
            // The special banner does not move the rotation, so the stored index stays at -1.
            assertEquals(-1, AppPreferences.getBannerIndex());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void settingButtonOpensTheDrawer() {
        launchHome();
        activity.findViewById(R.id.riv_setting).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        waitFor(() -> {
            // computeScroll is called each round to move the drawer's slide forward, and the loop
            // ends once the drawer counts as open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void warmUpHoldsTheLoadedListUntilItEndsThenScrollFadesInTheTitleBar() throws Exception {
        // Uses launch rather than launchHome, so the warm-up has not been run through.
        launch();
        // The clock stands still: the warm-up timers do not fire. The first refresh is applied
        // (empty if the store had not answered yet); a later one is held.
        waitFor(() -> !rows().isEmpty() || (Boolean) field(fragment, "refreshPending"), 0);
        if (!(Boolean) field(fragment, "refreshPending")) {
            // A second load is needed when the first refresh was applied, so that a later refresh
            // is there to be held.
            StoreManager.getInstance().loadData();
            waitFor(() -> (Boolean) field(fragment, "refreshPending"), 0);
        }
        List<EntranceItem> shown = rows();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertSame(shown, rows());
        // At 2500 ms the warm-up is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse((Boolean) field(fragment, "warmingUp"));
        // The refresh retry armed at launch blocks refreshes until 500 + 3600 ms.
        assertSame(shown, rows());
        // The total is 2400 + 100 + 1600 = 4100 ms, which is the 500 + 3600 ms retry point, and
        // the held refresh now goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNotSame(shown, rows());
        assertTrue(indexOf("Film") >= 0);
        // Finishing the first start clears the first-launch flag.
        assertFalse(AppPreferences.isFirstLaunch());
        // After a 3000 px scroll the title bar background is fully opaque, alpha 255.
        fragment.mListView.scrollBy(0, 3000);
        assertEquals(255, ((ColorDrawable) fragment.mTitleBar.getBackground()).getAlpha());
    }

    @Test
    public void resumeSetsTipsFromPreferencesAndStopClearsImageMemory() {
        launchHome();
        Object page = field(fragment, "firstPageView");
        assertEquals(View.VISIBLE, ((View) field(page, "firstTip")).getVisibility());
        // commit() writes at once, so the resume that follows reads the new flags.
        ComponentApp.getContext().getSharedPreferences("app", 0).edit().putBoolean("first_tip_shown", true)
                .putBoolean("second_tip_shown", true).putBoolean("third_tip_shown", true).commit();
        controller.pause().resume();
        // With the flags set, resume hides the tips.
        assertEquals(View.GONE, ((View) field(page, "firstTip")).getVisibility());
        assertEquals(View.GONE, ((View) field(page, "secondTip")).getVisibility());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A bitmap is placed in Glide's pool so the effect of stop can be seen.
        Glide.get(activity).getBitmapPool().put(bitmap);
        controller.pause().stop();
        // After stop the pool no longer returns a bitmap of that size, so stop cleared image
        // memory.
        assertEquals(null, Glide.get(activity).getBitmapPool().getDirty(4, 4, Bitmap.Config.ARGB_8888));
        controller.destroy();
        // Cleared so stopAll does not run the lifecycle on a destroyed activity.
        controller = null;
    }

    private StoreOnlineBean banner() {
        return (StoreOnlineBean) field(fragment, "bannerBean");
    }

    private int spacerAfter(String group) {
        // The row right after a group is its spacer.
        return ((DividerItemBean) rows().get(indexOf(group) + 1)).getHeight();
    }

    private static int spacer(int dp) {
        return DisplayUtil.dpToPx(ComponentApp.getContext(), dp);
    }
}
