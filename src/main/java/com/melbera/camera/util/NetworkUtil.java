/*
 * Network helpers: a connectivity check, and plain GET requests that either copy the body into a
 * given stream or return it as UTF-8 text. getText fills an in-memory buffer through get(), so the
 * whole body is held in memory before it is decoded.
 */
package com.melbera.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network at all gives a null info, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /** The body of a GET request, as UTF-8 text. */
    public static String getText(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        get(url, out);
        // Decoding happens only after the full body has arrived, so a multi-byte character split
        // across reads is still decoded correctly.
        return out.toString("UTF-8");
    }

    /** Writes the body of a GET request to out. */
    public static void get(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connect and read limits are separate, 15 s each; a read limit applies to each wait
        // for data, not to the whole transfer.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // getInputStream throws an IOException for HTTP error statuses, so error bodies never
        // reach out.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The connection is released even when reading fails, but out is never closed, because
            // the caller owns it.
            connection.disconnect();
        }
    }
}
