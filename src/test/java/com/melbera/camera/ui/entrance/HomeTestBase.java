/*
 * A base class for tests that run the real EntranceActivity under Robolectric against StoreServer.
 * Each test gets a fresh EventBus and server before it runs; launch builds the activity from a
 * launcher intent, finds the "entrance" fragment and waits for the store data. waitFor moves the
 * main looper clock in steps until a condition holds, and the other helpers read the fragment's
 * private state by reflection and describe list rows, cells, logs, store nodes and started
 * activities. Tests must call launch or launchHome before using activity, fragment or any row
 * helper.
 */
package com.melbera.camera.ui.entrance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.GroupItemBean;
import com.ox.component.ComponentApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import stubserver.StoreServer;

/** Starts the stub server and the real EntranceActivity as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
    protected StoreServer server;
    /**
     * Set by launch; a test that destroys the activity itself sets this to null so stopAll skips
     * it.
     */
    protected ActivityController<EntranceActivity> controller;
    protected EntranceActivity activity;
    protected EntranceFragment fragment;

    @Before
    public void startServer() {
        // A fresh EventBus: the looper is reset between tests, which can strand the old one's main poster.
        try {
            // The EventBus default instance is cleared by reflection, so the next getDefault()
            // builds a new one.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // The server listens at the app's own server_url, so the app's requests reach it
        // unchanged.
        server = StoreServer.start(ComponentApp.getContext().getString(R.string.server_url));
    }

    @After
    public void stopAll() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    protected void launch() {
        // An explicit MAIN plus LAUNCHER intent, so the activity sees the same intent as on a real
        // launch.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ComponentApp.getContext(), EntranceActivity.class.getName());
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(EntranceActivity.class, intent).setup();
        activity = controller.get();
        fragment = (EntranceFragment) activity.getFragmentManager().findFragmentByTag("entrance");
        // The store answers before any timer fires, so each run takes the same path.
        try {
            // Polls in real time without running the looper, so no main-thread timer fires while
            // the background load finishes.
            while ((Boolean) field(fragment, "dataLoading")) {
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runs the tasks already due without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches and waits until the warm-up has ended and the home list shows the store rows. */
    protected void launchHome() {
        launch();
        // Steps the clock 100 ms at a time until the warm-up has ended and rows exist.
        waitFor(() -> !(Boolean) field(fragment, "warmingUp") && rows().size() > 0);
        // Clears activities started during launch, so nextStarted reports only what the test
        // caused.
        shadowOf(activity).clearNextStartedActivities();
    }

    protected void waitFor(Callable<Boolean> condition) {
        waitFor(condition, 100);
    }

    /** Runs the main looper, its clock stepping by stepMs, until the condition holds; fails after 20 s. */
    protected void waitFor(Callable<Boolean> condition, long stepMs) {
        // The 20 s deadline is wall time; the looper clock moves only by the steps below.
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out");
                }
                // The real sleep lets background threads make progress, and idleFor then moves the
                // looper clock; for example, 25 rounds at 100 ms move it 2.5 s.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            }
        } catch (Exception e) {
            // The timeout AssertionError is an Error, so it passes through unwrapped; only
            // exceptions thrown by the condition are wrapped.
            throw new RuntimeException(e);
        }
    }

    /** The rows that the list shows. */
    @SuppressWarnings("unchecked")
    protected List<EntranceItem> rows() {
        // The adapter's live items list is returned, so identity checks show when a new list has
        // been installed.
        return (List<EntranceItem>) field(field(fragment, "entranceItemAdapter"), "items");
    }

    /** The bound view of list row i (after the header), scrolled into view. */
    protected ViewGroup rowView(int i) {
        // Adapter position 0 is the list header, so row 2 is at adapter position 3.
        fragment.mListView.scrollToPosition(i + 1);
        // Waits until layout has bound a holder at that position.
        waitFor(() -> fragment.mListView.findViewHolderForAdapterPosition(i + 1) != null);
        return (ViewGroup) fragment.mListView.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    /** Cell c of a group row: [thumbnail, download button, lock dot]. */
    protected ViewGroup cell(int row, int c) {
        ViewGroup box = (ViewGroup) ((ViewGroup) rowView(row).getChildAt(1)).getChildAt(0);
        int lines = box.getChildCount();
        return (ViewGroup) ((ViewGroup) box.getChildAt(c % lines)).getChildAt(c / lines);
    }

    /** Index of the group row or GIF row with this name or tag, or -1. */
    protected int indexOf(String name) {
        for (int i = 0; i < rows().size(); i++) {
            EntranceItem item = rows().get(i);
            if (item instanceof GroupItemBean && ((GroupItemBean) item).getBean().getName().equals(name)
                    || item instanceof GifItemBean && ((GifItemBean) item).getTag().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether StatisticsUtil wrote this line. */
    protected static boolean logged(String line) {
        // The message must match the whole line exactly, under the tag StatisticsUtil.
        return ShadowLog.getLogsForTag("StatisticsUtil").stream().anyMatch(log -> log.msg.equals(line));
    }

    /** The store node with this id. */
    protected static StoreOnlineBean bean(String id) {
        // A breadth-first search over the modules and the banner module, where the list grows as
        // each node's children and recommends are appended; the first id match in that order wins.
        List<StoreOnlineBean> all = new ArrayList<>(StoreManager.getInstance().getModules());
        all.add(StoreManager.getInstance().getBannerModule());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getId().equals(id)) {
                return all.get(i);
            }
            all.addAll(all.get(i).getChildModules());
            all.addAll(all.get(i).getRecommends());
        }
        return null;
    }

    /** The next activity started, as its class (or action and data) and its extras, or "none". */
    protected String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return "none";
        }
        // An implicit intent is described by its action and data, and an explicit one by its class
        // name with the package part removed.
        StringBuilder text = new StringBuilder(intent.getComponent() == null
                ? intent.getAction() + " " + intent.getDataString()
                : intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        Bundle extras = intent.getExtras();
        // Keys are sorted, so the output order is stable, for example "pkg=… tag= type=3";
        // StoreOnlineBean values print as their id.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            text.append(' ').append(key).append('=')
                    .append(value instanceof StoreOnlineBean ? ((StoreOnlineBean) value).getId() : value);
        }
        return text.toString();
    }

    protected static Object field(Object target, String name) {
        try {
            return declared(target, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void setField(Object target, String name, Object value) {
        try {
            declared(target, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field declared(Object target, String name) throws NoSuchFieldException {
        // Looks only at fields declared on the runtime class itself; an inherited field throws
        // NoSuchFieldException, which the callers wrap.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
