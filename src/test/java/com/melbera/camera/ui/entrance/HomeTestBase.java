package com.melbera.camera.ui.entrance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melbera.camera.R;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.ox.component.ComponentApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StoreServer;

/** Starts the stub server and the real EntranceActivity as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
    protected StoreServer server;
    protected ActivityController<EntranceActivity> controller;
    protected EntranceActivity activity;
    protected EntranceFragment fragment;

    @Before
    public void startServer() {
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
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ComponentApp.getContext(), EntranceActivity.class.getName());
        controller = Robolectric.buildActivity(EntranceActivity.class, intent).setup();
        activity = controller.get();
        fragment = (EntranceFragment) activity.getFragmentManager().findFragmentByTag("entrance");
    }

    /** Launches and waits until the home list shows the store rows. */
    protected void launchHome() {
        launch();
        waitFor(() -> rows().size() > 0);
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after 20 s. */
    protected void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The rows that the list shows. */
    @SuppressWarnings("unchecked")
    protected List<EntranceItem> rows() {
        return (List<EntranceItem>) field(field(fragment, "entranceItemAdapter"), "items");
    }

    protected static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
