/*
 * Base row of the home list; the adapter returns its item type as the view type. Only the
 * non-group types have constants here. Group rows pass their number to the constructor and can
 * change it later through setItemType.
 */
package com.melbera.camera.ui.entrance.view;

/**
 * A row of the home list. Item types: 1 filter group, 3 sticker group, 7 template group,
 * 8 background group, 2 GIF, 4 divider, 5 permission, 6 ad.
 */
public class EntranceItem {
    public static final int TYPE_GIF = 2;
    public static final int TYPE_DIVIDER = 4;
    public static final int TYPE_PERMISSION = 5;
    public static final int TYPE_AD = 6;

    private int itemType;

    public EntranceItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
