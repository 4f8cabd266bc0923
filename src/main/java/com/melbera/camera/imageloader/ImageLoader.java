/*
 * Small builder over Glide. with creates a new loader for each call, load and placeholder record
 * the url and the resource id, and into starts the request. The placeholder field stays 0 unless
 * placeholder is called.
 */
package com.melbera.camera.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads an image url into an ImageView through Glide. */
public class ImageLoader {
    private final Context context;
    private String url;
    private int placeholder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public void into(ImageView view) {
        Glide.with(context).load(url).placeholder(placeholder).into(view);
    }
}
