/*
 * Hosts the home fragment inside a drawer layout and opens or closes the drawer when a DrawerEvent
 * arrives on the EventBus. The reward ad manager is created first so the fragment can fetch it
 * through getRewardAdManager, and it is destroyed with the activity. EventBus registration spans
 * onStart to onStop, so drawer events are handled only while the activity is visible.
 */
package com.melbera.camera.ui.entrance;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.melbera.camera.R;
import com.melbera.camera.ad.reward.RewardAdManager;
import com.melbera.camera.event.DrawerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher activity: a drawer around the home screen fragment. It owns the reward ad manager
 * that the fragment borrows.
 */
public class EntranceActivity extends Activity {

    private DrawerLayout drawerLayout;
    private RewardAdManager rewardAdManager;
    private EntranceFragment entranceFragment;
    private boolean homeShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout and fragment are set up, so it exists by the time the fragment
        // calls getRewardAdManager.
        rewardAdManager = new RewardAdManager(this);
        setContentView(R.layout.activity_entrance);
        drawerLayout = findViewById(R.id.drawer_layout);
        // After a recreate the fragment manager restores the fragment under this tag, so looking
        // it up first avoids adding a second copy on top of it.
        entranceFragment = (EntranceFragment) getFragmentManager().findFragmentByTag("entrance");
        if (entranceFragment == null) {
            entranceFragment = new EntranceFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, entranceFragment, "entrance").commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The home is shown once the first frame after resume is laid out.
        if (!homeShown) {
            homeShown = true;
            // homeShown is an instance field, so a recreated activity posts onHomeShown again,
            // while later resumes of the same instance skip it.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    entranceFragment.onHomeShown();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here rather than in onStop, so the manager survives the activity going to the
        // background.
        rewardAdManager.destroy();
    }

    public RewardAdManager getRewardAdManager() {
        return rewardAdManager;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whichever thread posted it, which the
     * DrawerLayout calls need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(DrawerEvent event) {
        if (event.isOpen()) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
