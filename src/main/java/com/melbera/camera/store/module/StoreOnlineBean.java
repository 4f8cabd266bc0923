/*
 * Builds one node of the store tree from a JSON object, then recursively builds its childModules
 * and recommends. Each child inherits its parent's kind when it gives none. Missing strings become
 * empty (link alone becomes null), missing numbers become 0 and missing booleans false. Image
 * paths are turned into full addresses against the server base. Because the bean and its lists are
 * Serializable, serializing a node carries its whole subtree.
 */
package com.melbera.camera.store.module;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One node of the store's module tree, read from the store JSON. Node types: 1 module, 2 group,
 * 3 item. The store kind (1 filter, 3 sticker, 4 background, 5 template, 6 GIF, other a link) is
 * inherited from the parent when a node does not give its own. Paths are relative to the server.
 */
public class StoreOnlineBean implements Serializable {
    private String id;
    private String name;
    private int type;
    private int kind;
    private String style;
    private String param;
    private String banner;
    private String icon;
    private String url;
    private String link;
    private String pkgName;
    private int versioncode;
    private boolean downloadOnGP;
    private boolean lock;
    private ArrayList<StoreOnlineBean> childModules;
    private ArrayList<StoreOnlineBean> recommends;

    public static StoreOnlineBean parse(JSONObject json, int parentKind, String base) {
        StoreOnlineBean bean = new StoreOnlineBean();
        bean.id = json.optString("id");
        bean.name = json.optString("name");
        bean.type = json.optInt("type");
        // Example: a group with kind 3 whose items give no kind makes every item kind 3. A child
        // that gives its own kind passes that value down to its children instead.
        bean.kind = json.optInt("kind", parentKind);
        bean.style = json.optString("style");
        bean.param = json.optString("param");
        bean.banner = resolve(base, json.optString("banner"));
        bean.icon = resolve(base, json.optString("icon"));
        bean.url = resolve(base, json.optString("url"));
        // Unlike the other strings, a missing link stays null, so callers can tell "no link" apart
        // from an empty one.
        bean.link = json.optString("link", null);
        bean.pkgName = json.optString("pkgName");
        bean.versioncode = json.optInt("versioncode");
        bean.downloadOnGP = json.optBoolean("downloadOnGP");
        bean.lock = json.optBoolean("lock");
        // Children are parsed after this bean's kind is settled, so they inherit the resolved
        // value, including one this bean itself inherited.
        bean.childModules = parseList(json.optJSONArray("childModules"), bean.kind, base);
        bean.recommends = parseList(json.optJSONArray("recommends"), bean.kind, base);
        return bean;
    }

    private static ArrayList<StoreOnlineBean> parseList(JSONArray array, int kind, String base) {
        ArrayList<StoreOnlineBean> list = new ArrayList<>();
        // A missing array gives an empty list, never null, so StoreManager.link and the adapter
        // loop without checks. optJSONObject yields null for a non-object entry, and parse then
        // throws on it; StoreManager treats that as a failed load.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(parse(array.optJSONObject(i), kind, base));
        }
        return list;
    }

    /**
     * Empty paths stay empty, and anything starting with "http" (so "https" too) is kept as is.
     * Everything else is appended to base with no separator: base "srv/" and path "img/a.png" give
     * "srv/img/a.png", so base needs its trailing slash.
     */
    public static String resolve(String base, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getKind() {
        return kind;
    }

    public String getStyle() {
        return style;
    }

    public String getParam() {
        return param;
    }

    public String getBanner() {
        return banner;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    public boolean isLock() {
        return lock;
    }

    public ArrayList<StoreOnlineBean> getChildModules() {
        return childModules;
    }

    public ArrayList<StoreOnlineBean> getRecommends() {
        return recommends;
    }
}
