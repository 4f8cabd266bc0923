/*
 * Holds a pixel height that the adapter writes straight into the divider row's layout params.
 */
package com.melbera.camera.ui.entrance.view;

/**
 * A blank row of a fixed height in pixels.
 */
public class DividerItemBean extends EntranceItem {
    private int height;

    public DividerItemBean(int heightPx) {
        super(TYPE_DIVIDER);
        this.height = heightPx;
    }

    public int getHeight() {
        return height;
    }
}
