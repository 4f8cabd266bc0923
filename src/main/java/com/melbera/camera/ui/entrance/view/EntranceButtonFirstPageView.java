/*
 * Builds a horizontal strip of three text buttons in code. Each button is wrapped in a frame with
 * a small dot pinned to its top end corner. The dots start hidden, and the collage and camera
 * buttons' dots are kept so callers can toggle them.
 */
package com.melbera.camera.ui.entrance.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ox.component.utils.DisplayUtil;
import com.melbera.camera.R;

/**
 * First page of the home button pager: a row of buttons, two of them with a tip mark.
 */
public class EntranceButtonFirstPageView extends LinearLayout {
    private View firstTip;
    private View secondTip;

    public EntranceButtonFirstPageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        addButton(R.string.entrance_btn_edit);
        // The collage button's dot becomes firstTip and the camera button's becomes secondTip, so
        // setFirstTipVisible targets the second button in the row, not the first.
        firstTip = addButton(R.string.entrance_btn_collage);
        secondTip = addButton(R.string.entrance_btn_camera);
    }

    /** Adds a button cell and returns its (hidden) tip mark. */
    private View addButton(int text) {
        FrameLayout cell = new FrameLayout(getContext());
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(0xFF474747);
        button.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dpToPx(getContext(), 12);
        button.setPadding(pad, pad, pad, pad);
        // The button fills the cell's width, and the frame lets the dot overlap the button's
        // corner without taking space of its own.
        cell.addView(button, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        View tip = new View(getContext());
        tip.setBackgroundResource(R.drawable.shape_tip_dot);
        tip.setVisibility(GONE);
        int size = DisplayUtil.dpToPx(getContext(), 8);
        cell.addView(tip, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        // Width 0 with weight 1 splits the row equally, so each of the three buttons gets a third
        // of it.
        addView(cell, new LayoutParams(0, -2, 1));
        return tip;
    }

    public void setFirstTipVisible(boolean visible) {
        firstTip.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSecondTipVisible(boolean visible) {
        secondTip.setVisibility(visible ? VISIBLE : GONE);
    }
}
