/*
 * Immutable event carrying a bean id and the download outcome; StoreDownloadManager posts it, and
 * DownloadDialog compares beanId with its own bean's id.
 */
package com.melbera.camera.event;

/**
 * Posted on EventBus when a store package download ends.
 */
public class DownloadFinishEvent {
    private final String beanId;
    private final boolean success;

    public DownloadFinishEvent(String beanId, boolean success) {
        this.beanId = beanId;
        this.success = success;
    }

    public String getBeanId() {
        return beanId;
    }

    public boolean isSuccess() {
        return success;
    }
}
