/*
 * Callbacks the home adapter fires from row taps. fromPage is the code bindGroup derives from the
 * group's item type, and onDownloadClick also receives the cell's lock dot so the receiver can
 * update it.
 */
package com.melbera.camera.ui.entrance.view;

import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Taps on the home list's rows.
 */
public interface EntranceClickListener {
    void onDownloadClick(StoreOnlineBean bean, ImageView view, View dot, int fromPage);

    void onDetailClick(StoreOnlineBean bean, ImageView view, int fromPage, boolean showBtnOnly);

    void onImageClick(StoreOnlineBean bean, String imgUrl, int fromPage);

    void onCategoryClick(StoreOnlineBean bean, int fromPage);

    void onGifClick(String gifTag, String gifName, String gifKeyWord, int position);

    void onPermissionClick(int type);
}
