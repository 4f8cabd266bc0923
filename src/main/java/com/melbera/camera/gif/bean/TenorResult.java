/*
 * Immutable GIF entry built from one JSON object of a server answer; it is Serializable so that
 * GifCache can write lists of entries to disk.
 */
package com.melbera.camera.gif.bean;

import com.melbera.camera.store.module.StoreOnlineBean;

import org.json.JSONObject;

import java.io.Serializable;

/** One GIF; its urls are absolute. */
public class TenorResult implements Serializable {
    private final String id;
    private final String title;
    private final String url;
    private final String preview;

    /** Reads {"id","title","url","preview"}, resolving the urls against the server base. */
    public TenorResult(JSONObject json, String base) {
        // optString returns a default instead of throwing for a missing key, so an entry with
        // absent fields still loads.
        id = json.optString("id");
        title = json.optString("title");
        url = StoreOnlineBean.resolve(base, json.optString("url"));
        preview = StoreOnlineBean.resolve(base, json.optString("preview"));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPreview() {
        return preview;
    }
}
