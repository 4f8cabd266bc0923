/*
 * Builds search and trending request paths against the server_url string resource, then fetches
 * and parses the JSON on a ThreadPool background thread. It delivers either a named
 * TenorSearchData or the thrown exception through the Callback on the UI thread. The single
 * instance keeps no state between requests, so overlapping requests run independently and each
 * ends in one callback call.
 */
package com.melbera.camera.gif.loader;

import android.net.Uri;

import com.melbera.camera.R;
import com.melbera.camera.gif.bean.TenorData;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.gif.bean.TenorSearchData;
import com.melbera.camera.util.NetworkUtil;
import com.ox.component.ComponentApp;
import com.ox.component.utils.thread.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Requests GIF search and trending results from the server; answers on the main thread. */
public class GifLoader {
    private static final GifLoader instance = new GifLoader();

    public interface Callback {
        void onGifLoaded(TenorData data);

        void onGifLoadFailed(Throwable e);
    }

    public static GifLoader getInstance() {
        return instance;
    }

    public void search(String query, String name, int limit, Callback callback) {
        // The query is escaped with Uri.encode; for example, query "cute cat" with limit 20 gives
        // gif/search?q=cute%20cat&limit=20.
        request("gif/search?q=" + Uri.encode(query) + "&limit=" + limit, name, callback);
    }

    public void loadTrending(String pos, String name, Callback callback) {
        // The page size is fixed at 32, and pos is escaped the same way as the search query.
        request("gif/trending?pos=" + Uri.encode(pos) + "&limit=32", name, callback);
    }

    private void request(final String path, final String name, final Callback callback) {
        // Read on the calling thread before the background work starts; it serves as both the
        // request prefix and the base for resolving result urls.
        final String base = ComponentApp.getContext().getString(R.string.server_url);
        ThreadPool.runInBackground(() -> {
            try {
                // A network error, malformed JSON or a missing results array all fall into the
                // catch below and reach onGifLoadFailed.
                JSONArray array = new JSONObject(NetworkUtil.getText(base + path)).getJSONArray("results");
                List<TenorResult> results = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    results.add(new TenorResult(array.getJSONObject(i), base));
                }
                final TenorSearchData data = new TenorSearchData(results);
                data.setName(name);
                ThreadPool.runOnUiThread(() -> callback.onGifLoaded(data));
            } catch (final Exception e) {
                ThreadPool.runOnUiThread(() -> callback.onGifLoadFailed(e));
            }
        });
    }
}
