/*
 * Checks the GIF rows of the home list: where they are placed, which tags drop out, how many
 * results they hold and what their taps open. Further tests cover a list built with the GIF
 * endpoints down and rows served from GifCache on a second start. The tests run in name order so
 * the first one runs before any store is held in memory.
 */
package com.melbera.camera.ui.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.melbera.camera.gif.loader.GifCache;
import com.melbera.camera.ui.entrance.view.DividerItemBean;
import com.melbera.camera.ui.entrance.view.GifItemBean;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// By name: the rows test runs first in its fresh JVM, before a store is held in memory.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GifTest extends HomeTestBase {

    @Test
    public void gifRowsShowInPlaceAndTheirTapsOpenTheGifPage() {
        launchHome();
        // The GIF rows appear as hot, divider, cat, divider, dog, so each row sits two places
        // after the one before.
        int hot = indexOf("hot");
        assertEquals(hot + 2, indexOf("cat"));
        assertEquals(hot + 4, indexOf("dog"));
        assertTrue(rows().get(hot + 1) instanceof DividerItemBean);
        assertTrue(rows().get(hot + 3) instanceof DividerItemBean);
        // The tag that finds nothing is dropped.
        assertEquals(-1, indexOf("qqqzzz"));
        // "hot" lists the trending GIFs; other tags search.
        assertEquals(8, ((GifItemBean) rows().get(hot)).getResults().size());
        assertEquals(3, ((GifItemBean) rows().get(hot + 2)).getResults().size());
        ViewGroup row = rowView(hot + 2);
        // Child 0 of a GIF row is its header, which opens the full page for that tag.
        row.getChildAt(0).performClick();
        assertEquals("GifMoreActivity from=1 name=cat tag=cat type=0", nextStarted());
        ((ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("GifMoreActivity from=1 keyword=cat name=cat position=1 tag=cat type=0", nextStarted());
    }

    @Test
    public void withTheGifServerDownTheListShowsWithoutGifRows() {
        // Only paths under /gif/ stop answering; the store still loads.
        server.stopPart("/gif/");
        launchHome();
        assertEquals(-1, indexOf("hot"));
        // The store groups still show when the GIF rows are missing.
        assertTrue(indexOf("Scenery") >= 0);
    }

    @Test
    public void secondStartShowsTheCachedRows() {
        launchHome();
        controller.pause().stop().destroy();
        // Waits for the first run to store the "dog" results in GifCache.
        waitFor(() -> GifCache.get("dog") != null);
        server.stopPart("/gif/");
        launchHome();
        // With the GIF server down, the "dog" row is built from the cache and holds its 4 results.
        assertEquals(4, ((GifItemBean) rows().get(indexOf("dog"))).getResults().size());
    }
}
