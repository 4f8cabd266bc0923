/*
 * Stores and reads per-tag GIF result lists as Java-serialized files in the app's cache directory.
 * put writes to a temporary file and renames it over the target, so get reads either a complete
 * old list or a complete new one. get reports any read or cast failure as null, the same as a
 * missing file.
 */
package com.melbera.camera.gif.loader;

import com.melbera.camera.gif.bean.TenorResult;
import com.ox.component.ComponentApp;
import com.ox.component.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** GIF results per tag, kept on disk: one serialized list per tag under cache/gif/. */
public class GifCache {
    private static File file(String tag) throws IOException {
        File dir = new File(ComponentApp.getContext().getCacheDir(), "gif");
        // Runs on every call; mkdirs just returns false when the folder already exists.
        dir.mkdirs();
        // The tag is URL-encoded so any characters it holds form a single file name; for example,
        // "cats & dogs" becomes tag_cats+%26+dogs.
        return new File(dir, "tag_" + URLEncoder.encode(tag, "UTF-8"));
    }

    /** Null when nothing is cached for the tag. */
    @SuppressWarnings("unchecked")
    public static List<TenorResult> get(String tag) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(tag)))) {
            return (List<TenorResult>) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void put(String tag, List<TenorResult> results) {
        try {
            File file = file(tag);
            File tmp = new File(file.getPath() + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                // Copied into an ArrayList so the written object is serializable, whatever List
                // type the caller passed.
                out.writeObject(new ArrayList<>(results));
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            Logger.d("GifCache", "put failed: " + e);
        }
    }
}
