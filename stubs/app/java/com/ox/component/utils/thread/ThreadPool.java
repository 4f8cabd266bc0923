// Stand-in for the in-house component library's thread helper.
package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Posts to the main thread through one Handler and runs background work on one executor. */
public class ThreadPool {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runOnUiThread(Runnable task) {
        handler.post(task);
    }

    public static void runOnUiThreadDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public static void removeUiCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }
}
