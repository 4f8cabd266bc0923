/*
 * Runs each store package download on a ThreadPool background thread, writing to a temporary file
 * beside the target and renaming it into place. A synchronized set of in-flight package names both
 * blocks duplicate downloads and, together with StoreResourceManager's installed check, answers
 * the state query. Each accepted download ends with one DownloadFinishEvent for the bean's id.
 */
package com.melbera.camera.store.download;

import com.melbera.camera.event.DownloadFinishEvent;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.module.StoreResourceManager;
import com.melbera.camera.util.NetworkUtil;
import com.ox.component.log.Logger;
import com.ox.component.utils.thread.ThreadPool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads store packages into StoreResourceManager's folder and posts DownloadFinishEvent.
 * States: 1 not downloaded, 2 downloading, 3 downloaded.
 */
public class StoreDownloadManager {
    private static final StoreDownloadManager INSTANCE = new StoreDownloadManager();
    /**
     * Synchronized because download adds from the caller's thread, the background task removes,
     * and getDownloadState reads from any thread.
     */
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    public static StoreDownloadManager getInstance() {
        return INSTANCE;
    }

    public int getDownloadState(String pkg) {
        // Checked first, so an installed package reports 3 even if a repeat download of it is in
        // the set.
        if (StoreResourceManager.getInstance().isInstalled(pkg)) {
            return 3;
        }
        return downloading.contains(pkg) ? 2 : 1;
    }

    public void download(final StoreOnlineBean bean, int type) {
        final String pkg = bean.getPkgName();
        // add returns false when the package is already in flight; the second request is then
        // dropped, posts no event of its own, and relies on the first download's event.
        if (!downloading.add(pkg)) {
            return;
        }
        ThreadPool.runInBackground(() -> {
            File file = StoreResourceManager.getInstance().getResourceFile(pkg);
            File tmp = new File(file.getPath() + ".tmp");
            boolean success = false;
            try {
                fetch(bean.getUrl(), tmp);
                // A failed rename counts as a failed download, so the target name appears only
                // after a complete fetch.
                success = tmp.renameTo(file);
            } catch (Exception e) {
                Logger.d("StoreDownloadManager", "download failed: " + e);
            }
            // Installed before leaving the downloading set, so the state never drops back to 1.
            if (success) {
                StoreResourceManager.getInstance().markInstalled(pkg);
            } else {
                // The partial file is deleted on every failure, including a failed rename.
                tmp.delete();
            }
            downloading.remove(pkg);
            // Posted from the background thread; DownloadDialog subscribes with ThreadMode.MAIN,
            // so it receives the event on the main thread.
            EventBus.getDefault().post(new DownloadFinishEvent(bean.getId(), success));
        });
    }

    private static void fetch(String url, File target) throws IOException {
        // Creates the resource folder if it is missing; FileOutputStream truncates any temporary
        // file left over from an earlier attempt.
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            NetworkUtil.get(url, out);
        }
    }
}
