/*
 * Shows a DialogFragment with the item's name and a progress bar while a StoreDownloadManager
 * download runs, and turns the download's end into Callback calls. The dialog learns of the end in
 * two ways. In onStart it checks the current state, in case the download has already ended. While
 * started, it listens on EventBus for a DownloadFinishEvent with its bean's id. report delivers
 * once per dialog: it calls onDownloadResult, then onDownloadComplete on success, and dismisses
 * the dialog.
 */
package com.melbera.camera.store.ad;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbera.camera.event.DownloadFinishEvent;
import com.melbera.camera.store.download.StoreDownloadManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.component.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a store download in a dialog (tag "download_dialog") and reports its end to a Callback.
 */
public class DownloadDialogManager {
    private static final DownloadDialogManager INSTANCE = new DownloadDialogManager();
    public static DownloadDialogManager getInstance() {
        return INSTANCE;
    }

    /** The dialog's ad is a blank stand-in here, so there is nothing to prepare. */
    public void prepare(StoreOnlineBean bean, int type) {
    }

    /**
     * The fields are assigned directly rather than through fragment arguments, so they are not
     * restored with the fragment. commitAllowingStateLoss avoids the exception a plain commit
     * throws after the activity has saved its state.
     */
    public void show(Activity activity, StoreOnlineBean bean, Callback callback) {
        DownloadDialog dialog = new DownloadDialog();
        dialog.bean = bean;
        dialog.callback = callback;
        activity.getFragmentManager().beginTransaction().add(dialog, "download_dialog").commitAllowingStateLoss();
    }

    /**
     * onDownloadResult has an empty default and may be left out; onDownloadComplete must be
     * supplied and runs only after a successful result.
     */
    public static abstract class Callback {
        public void onDownloadResult(boolean success, boolean waitParse) {
        }

        public abstract void onDownloadComplete();
    }

    /**
     * The item's name and a progress bar; closes itself when the download ends. Uses the implicit
     * public no-arg constructor.
     */
    public static class DownloadDialog extends DialogFragment {
        private StoreOnlineBean bean;
        private Callback callback;
        /**
         * Set on the first report, so the onStart check and a later event cannot both reach the
         * callback.
         */
        private boolean reported;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = DisplayUtil.dpToPx(getActivity(), 24);
            layout.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(getActivity());
            name.setText(bean == null ? "" : bean.getName());
            layout.addView(name);
            layout.addView(new ProgressBar(getActivity()));
            return layout;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Recreated by the system without its bean: nothing to show.
            if (bean == null) {
                dismissAllowingStateLoss();
                return;
            }
            // Registered before the state check, so an event posted in between is not missed; if
            // both the check and the event see the end, reported absorbs the second.
            EventBus.getDefault().register(this);
            // The download may have ended before the dialog started.
            int state = StoreDownloadManager.getInstance().getDownloadState(bean.getPkgName());
            // State 2 means the download is still running, so the event will decide. State 3
            // reports success, and 1 (neither installed nor downloading) reports failure.
            if (state != 2) {
                report(state == 3);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            // Mirrors onStart, which returns before registering when bean is null.
            if (bean != null) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadFinish(DownloadFinishEvent event) {
            // Every finished download is posted to all registered dialogs, so the bean id filters
            // out other items' results.
            if (bean.getId().equals(event.getBeanId())) {
                report(event.isSuccess());
            }
        }

        private void report(boolean success) {
            if (reported) {
                return;
            }
            reported = true;
            // This dialog always passes false for waitParse.
            callback.onDownloadResult(success, false);
            if (success) {
                callback.onDownloadComplete();
            }
            // State loss is allowed so the dismissal does not throw if the activity has already
            // saved its state.
            dismissAllowingStateLoss();
        }
    }
}
