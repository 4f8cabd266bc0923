package com.melbera.camera.event;

/**
 * Posted when the float-window permission should be checked again.
 */
public class FloatWindowPermissionEvent {
}
