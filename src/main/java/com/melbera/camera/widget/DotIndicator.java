/*
 * A horizontal row of equal dots, one per ViewPager page. bindViewPager builds the dots, marks the
 * pager's current page and then follows page changes through a listener. select() is the only
 * place a dot's look is set, so the first mark and later changes look the same.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ox.component.utils.DisplayUtil;
import com.melbera.camera.R;

/**
 * A row of page dots that marks a ViewPager's current page.
 */
public class DotIndicator extends LinearLayout {

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViewPager(ViewPager pager, int count) {
        // Clears earlier dots so a rebind starts from exactly count dots.
        removeAllViews();
        // Dots are 6 dp squares with half that as the left and right margins; at density 2 that is
        // 12 px dots spaced 12 px apart.
        int size = DisplayUtil.dpToPx(getContext(), 6);
        for (int i = 0; i < count; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), lp);
        }
        // Marks the starting page at once, since the listener only fires on later changes.
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            // The selected state and the background are both set, so drawables that use either one
            // show the current page; a position past the last dot leaves every dot unselected.
            dot.setSelected(i == position);
            dot.setBackgroundResource(i == position ? R.drawable.shape_dot_selected : R.drawable.shape_dot_normal);
        }
    }
}
