/*
 * Wraps a store group bean as a home-list row. It holds the number of lines bindGroup spreads the
 * cells over and a mutable list of ads placed after the bean's children. The adapter reads the
 * line count and ads on every bind, so changes show at the next rebind.
 */
package com.melbera.camera.ui.entrance.view;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.ArrayList;

/**
 * A store group row: the group bean, its line count and the grid ads placed in it.
 */
public class GroupItemBean extends EntranceItem {
    private StoreOnlineBean bean;
    private int style;
    /**
     * Defaults to one line. The adapter clamps this to the cell count, so values above it or below
     * 1 still render.
     */
    private int lineCount = 1;
    private ArrayList<AdItemBean> adItems = new ArrayList<>();

    public GroupItemBean(StoreOnlineBean bean) {
        // Starts as item type 1. setItemType can change it, and the adapter then sends a different
        // fromPage code with taps; for example, 7 gives 5.
        super(1);
        this.bean = bean;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public ArrayList<AdItemBean> getAdItems() {
        return adItems;
    }
}
