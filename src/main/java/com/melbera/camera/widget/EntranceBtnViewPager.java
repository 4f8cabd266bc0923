/*
 * A ViewPager for the home buttons whose touch handling is switched off by a flag. Programmatic
 * page changes still work, which lets playGuideAnimation move the pages while the user cannot, and
 * turn swiping on only once it ends.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home button pager; swipes are ignored until scrolling is enabled.
 */
public class EntranceBtnViewPager extends ViewPager {
    /**
     * False at start, so the user cannot swipe until playGuideAnimation finishes or
     * setScrollEnable(true) is called.
     */
    private boolean scrollEnable = false;

    public EntranceBtnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets child views keep their taps while swiping is off.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }

    /** First launch: shows the second page briefly, goes back, then enables swipes. */
    public void playGuideAnimation() {
        // Needs at least two pages; the smooth scroll ignores the touch flag.
        setCurrentItem(1, true);
        // After 1000 ms the pager goes back to page 0, and only then do swipes start to work.
        postDelayed(() -> {
            setCurrentItem(0, true);
            setScrollEnable(true);
        }, 1000);
    }
}
