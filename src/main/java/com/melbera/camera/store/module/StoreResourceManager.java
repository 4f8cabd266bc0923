/*
 * Keeps an in-memory set of installed store package names that mirrors the files in files/store.
 * loadData lists that folder in the background, ignoring names ending in .tmp, and markInstalled
 * adds a name right away. isInstalled only reads the set, so it answers false for every package
 * until a scan or a mark has happened.
 */
package com.melbera.camera.store.module;

import com.ox.component.ComponentApp;
import com.ox.component.utils.thread.ThreadPool;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows which store packages are installed: one file per package under files/store.
 */
public class StoreResourceManager {
    private static final StoreResourceManager INSTANCE = new StoreResourceManager();
    private final Set<String> installed = Collections.synchronizedSet(new HashSet<String>());

    public static StoreResourceManager getInstance() {
        return INSTANCE;
    }

    public void loadData() {
        ThreadPool.runInBackground(() -> {
            // An empty package name resolves to the folder itself. list returns null when the
            // folder does not exist, which the loop treats as no packages.
            String[] names = getResourceFile("").list(); // the folder itself
            Set<String> found = new HashSet<>();
            for (int i = 0; names != null && i < names.length; i++) {
                if (!names[i].endsWith(".tmp")) {
                    found.add(names[i]);
                }
            }
            // Drops names no longer on disk and then adds new ones, changing the shared
            // synchronized set in place instead of replacing the reference.
            installed.retainAll(found);
            installed.addAll(found);
        });
    }

    public boolean isInstalled(String pkgName) {
        return installed.contains(pkgName);
    }

    public File getResourceFile(String pkgName) {
        return new File(new File(ComponentApp.getContext().getFilesDir(), "store"), pkgName);
    }

    public void markInstalled(String pkgName) {
        installed.add(pkgName);
    }
}
