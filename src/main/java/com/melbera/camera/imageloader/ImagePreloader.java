/*
 * Starts a Glide request for the url with no target, so a later load of the same url can be served
 * from Glide's cache.
 */
package com.melbera.camera.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Fetches an image into Glide's caches ahead of its display. */
public class ImagePreloader {
    public static void preload(Context context, String url) {
        Glide.with(context).load(url).preload();
    }
}
