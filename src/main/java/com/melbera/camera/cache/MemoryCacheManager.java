/*
 * One shared instance whose clear call empties Glide's in-memory cache for the application
 * context; Glide's disk cache is left untouched.
 */
package com.melbera.camera.cache;

import com.bumptech.glide.Glide;
import com.ox.component.ComponentApp;

/** Frees the images held in memory. */
public class MemoryCacheManager {
    private static final MemoryCacheManager instance = new MemoryCacheManager();

    public static MemoryCacheManager getInstance() {
        return instance;
    }

    public void clear() {
        Glide.get(ComponentApp.getContext()).clearMemory();
    }
}
