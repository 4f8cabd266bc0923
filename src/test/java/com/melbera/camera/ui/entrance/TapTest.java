/*
 * Checks where each tap on the home screen leads, reading the next started activity as a one-line
 * summary. Banner taps swap the fragment's private bannerBean and click bannerView. Row and cell
 * taps go through the views, and the rest call the fragment's EntranceClickListener directly with
 * a type number. A tap with no banner set must start nothing.
 */
package com.melbera.camera.ui.entrance;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.melbera.camera.ui.entrance.view.EntranceClickListener;

import org.junit.Test;

public class TapTest extends HomeTestBase {

    @Test
    public void bannerTapOpensThePageOfTheBannerKind() {
        launchHome();
        tapBanner("b2");
        assertEquals("StickerDetailActivity bean=s1 from=1", nextStarted());
        tapBanner("b1");
        assertEquals("CategoryDetailActivity bean=bf from=1 type=1", nextStarted());
        tapBanner("b3");
        assertEquals("StoreMoreActivity id=bs2 parentId=b3 type=3", nextStarted());
        tapBanner("b4");
        // A template banner opens the same template detail page, with from=22 and an empty tag, as
        // the template taps below.
        assertEquals("TemplateDetailActivity bean=2109011 from=22 tag=", nextStarted());
        tapBanner("b8");
        assertEquals("StoreMoreActivity id=bt2 parentId=b8 type=3", nextStarted());
        tapBanner("b5");
        assertEquals("BackgroundDetailActivity bean=bg from=1", nextStarted());
        tapBanner("b6");
        assertEquals("GifMoreActivity from=1 name=null tag=cat type=0", nextStarted());
        tapBanner("b7");
        // This banner leads to an external VIEW intent at a loopback address and not to an app
        // page.
        assertEquals("android.intent.action.VIEW http://127.0.0.1:18765/files/promo.html", nextStarted());
        tapBanner(null);
        assertEquals("none", nextStarted());
    }

    @Test
    public void rowTapsOpenDetailAndCategoryPages() {
        launchHome();
        rowView(indexOf("Film")).getChildAt(0).performClick();
        assertEquals("CategoryDetailActivity bean=gf1 from=1 type=1", nextStarted());
        cell(indexOf("Cute"), 0).getChildAt(0).performClick();
        assertEquals("StickerDetailActivity bean=s1 from=1", nextStarted());

        EntranceClickListener tap = fragment.clickListener;
        ImageView image = new ImageView(activity);
        // The third argument picks the page: 1 opens a category page, 5 a template page and 4 a
        // background page.
        tap.onDetailClick(bean("f1"), image, 1, false);
        assertEquals("CategoryDetailActivity bean=f1 from=1 type=1", nextStarted());
        tap.onDetailClick(bean("t1"), image, 5, false);
        assertEquals("TemplateDetailActivity bean=t1 from=22 tag=", nextStarted());
        tap.onDetailClick(bean("bg1"), image, 4, false);
        assertEquals("BackgroundDetailActivity bean=bg1 from=1", nextStarted());
        // With type 3, s1 opens a sticker detail page but gs2 opens StoreMoreActivity, so the page
        // depends on the bean as well as the type. parentId follows the type: m_sticker for 3 and
        // m_template for 5.
        tap.onCategoryClick(bean("s1"), 3);
        assertEquals("StickerDetailActivity bean=s1 from=1", nextStarted());
        tap.onCategoryClick(bean("gs2"), 3);
        assertEquals("StoreMoreActivity id=gs2 parentId=m_sticker type=3", nextStarted());
        tap.onCategoryClick(bean("gt1"), 5);
        assertEquals("StoreMoreActivity id=gt1 parentId=m_template type=5", nextStarted());
        // Type 4 opens the background detail page directly instead of a more page.
        tap.onCategoryClick(bean("gb1"), 4);
        assertEquals("BackgroundDetailActivity bean=gb1 from=1", nextStarted());
    }

    private void tapBanner(String id) {
        // bannerBean is set by reflection so that one banner view can stand for every banner kind.
        // A null value leaves the click with no target.
        setField(fragment, "bannerBean", id == null ? null : bean(id));
        ((ImageView) field(fragment, "bannerView")).performClick();
    }
}
