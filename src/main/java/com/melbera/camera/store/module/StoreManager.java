/*
 * Loads the store's module tree on a background thread. loadData marks a load as running, load
 * downloads and parses the JSON into a banner and a module list, and link records each node's
 * parent by identity. The results reach the volatile fields only after everything has parsed, and
 * a failed load keeps the previous tree. Listeners then get onStoreUpdated on that background
 * thread. StoreUpdateChecker reads loading and loadedTime directly to decide when to reload.
 */
package com.melbera.camera.store.module;

import com.melbera.camera.R;
import com.melbera.camera.util.NetworkUtil;
import com.ox.component.ComponentApp;
import com.ox.component.log.Logger;
import com.ox.component.utils.thread.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store's module tree, fetched from server_url + "store.json"; listeners hear of each load
 * on the background thread.
 */
public class StoreManager {
    private static final StoreManager INSTANCE = new StoreManager();
    private final List<StoreBeanUtil.Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced whole on each successful load rather than edited, so a caller holding the old list
     * keeps a consistent snapshot.
     */
    private volatile List<StoreOnlineBean> modules = new ArrayList<>();
    private volatile StoreOnlineBean bannerModule;
    private volatile Map<StoreOnlineBean, StoreOnlineBean> parents = new IdentityHashMap<>();
    // Read by StoreUpdateChecker.
    volatile long loadedTime;
    volatile boolean loading;

    public static StoreManager getInstance() {
        return INSTANCE;
    }

    public void loadData() {
        // Set before the task is queued, so a StoreUpdateChecker.check made right after this call
        // already sees a load in progress and does not queue another.
        loading = true;
        ThreadPool.runInBackground(() -> {
            boolean success = load();
            // Cleared before listeners run, so a listener that calls StoreUpdateChecker.check or
            // loadData can start a new load.
            loading = false;
            // Iterates a snapshot, so listeners may remove themselves.
            for (StoreBeanUtil.Listener listener : listeners) {
                listener.onStoreUpdated(success);
            }
        });
    }

    private boolean load() {
        try {
            String base = ComponentApp.getContext().getString(R.string.server_url);
            JSONObject json = new JSONObject(NetworkUtil.getText(base + "store.json"));
            // Built locally and swapped in whole, so getParent never reads a half-filled map.
            Map<StoreOnlineBean, StoreOnlineBean> map = new IdentityHashMap<>();
            StoreOnlineBean banner = StoreOnlineBean.parse(json.getJSONObject("banner"), 0, base);
            link(banner, map);
            List<StoreOnlineBean> list = new ArrayList<>();
            JSONArray array = json.getJSONArray("modules");
            for (int i = 0; i < array.length(); i++) {
                StoreOnlineBean bean = StoreOnlineBean.parse(array.getJSONObject(i), 0, base);
                link(bean, map);
                list.add(bean);
            }
            // Reached only when every part has parsed. Any exception above leaves the old tree and
            // loadedTime untouched, so the checker keeps seeing the data as stale and retries.
            modules = list;
            bannerModule = banner;
            parents = map;
            // Milliseconds of the last successful load, which StoreUpdateChecker subtracts from
            // the current time.
            loadedTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            Logger.d("StoreManager", "store load failed: " + e);
            return false;
        }
    }

    /**
     * Walks depth-first through both childModules and recommends, mapping every node to the node
     * whose list holds it. Recursion depth follows the JSON nesting, and a root bean itself gets
     * no entry, so getParent returns null for top-level modules and the banner.
     */
    private static void link(StoreOnlineBean parent, Map<StoreOnlineBean, StoreOnlineBean> map) {
        for (StoreOnlineBean child : parent.getChildModules()) {
            map.put(child, parent);
            link(child, map);
        }
        for (StoreOnlineBean child : parent.getRecommends()) {
            map.put(child, parent);
            link(child, map);
        }
    }

    public void addListener(StoreBeanUtil.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(StoreBeanUtil.Listener listener) {
        listeners.remove(listener);
    }

    public List<StoreOnlineBean> getModules() {
        return modules;
    }

    public StoreOnlineBean getBannerModule() {
        return bannerModule;
    }

    public int getBeanType(StoreOnlineBean bean) {
        return bean.getKind();
    }

    /** The node that holds bean in the current tree (by identity), or null. */
    public StoreOnlineBean getParent(StoreOnlineBean bean) {
        return parents.get(bean);
    }

    public String getLink(StoreOnlineBean bean) {
        return bean.getLink();
    }

    /**
     * Asks StoreResourceManager's in-memory set, which only knows packages found by its loadData
     * scan or passed to markInstalled.
     */
    public static boolean isResourceInstalled(StoreOnlineBean bean) {
        return StoreResourceManager.getInstance().isInstalled(bean.getPkgName());
    }
}
