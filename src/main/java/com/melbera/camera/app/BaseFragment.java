/*
 * Gives fragments two helpers that hand a Runnable to ThreadPool's UI-thread queue; the
 * one-argument form uses a delay of zero.
 */
package com.melbera.camera.app;

import android.app.Fragment;

import com.ox.component.utils.thread.ThreadPool;

/**
 * Base of the app's fragments: posts work to the main thread.
 */
public class BaseFragment extends Fragment {

    public void postToMainThread(Runnable task) {
        postToMainThread(task, 0);
    }

    public void postToMainThread(Runnable task, long delay) {
        ThreadPool.runOnUiThreadDelayed(task, delay);
    }
}
