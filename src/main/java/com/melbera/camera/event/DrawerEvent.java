/*
 * Immutable event with one flag: true asks to open the drawer, false to close it.
 */
package com.melbera.camera.event;

/**
 * Asks the home activity to open or close its drawer.
 */
public class DrawerEvent {
    private final boolean open;

    public DrawerEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
