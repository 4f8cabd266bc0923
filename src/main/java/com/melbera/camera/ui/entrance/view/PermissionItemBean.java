/*
 * A list row asking for a permission: it carries the permission kind and its prompt text, and
 * passes TYPE_PERMISSION up as its row kind.
 */
package com.melbera.camera.ui.entrance.view;

/**
 * A permission prompt row; type 1 storage, 2 float window.
 */
public class PermissionItemBean extends EntranceItem {
    private int type;
    private String content;

    public PermissionItemBean(int type, String content) {
        // The row kind given to EntranceItem is separate from the type field, which holds the
        // permission kind.
        super(TYPE_PERMISSION);
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
