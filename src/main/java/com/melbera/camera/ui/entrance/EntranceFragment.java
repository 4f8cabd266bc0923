/*
 * Builds the home screen's store list: a header holding a rotating banner and a two-page button
 * pager, then group, GIF, spacer, ad and permission-prompt rows. Store data arrives through the
 * StoreManager listener, and populateItems turns it into the shared items list. Only refreshItems
 * hands that list to the adapter; it holds updates back during the warm-up that onHomeShown ends
 * and throttles bursts with two delayed runnables. GIF loads and the two ad flows finish
 * asynchronously and patch the same list before asking for a refresh. Permission results from
 * dialogs, settings and a bus event add or remove the prompt row.
 */
package com.melbera.camera.ui.entrance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ox.component.ComponentApp;
import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtil;
import com.ox.component.utils.DisplayUtil;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ad.AdTracker;
import com.melbera.camera.ad.InterstitialAdManager;
import com.melbera.camera.ad.reward.RewardAdManager;
import com.melbera.camera.app.BaseFragment;
import com.melbera.camera.app.RecyclerItemClickHelper;
import com.melbera.camera.cache.MemoryCacheManager;
import com.melbera.camera.event.DownloadFinishEvent;
import com.melbera.camera.event.DrawerEvent;
import com.melbera.camera.event.FloatWindowPermissionEvent;
import com.melbera.camera.gif.bean.TenorData;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.gif.bean.TenorSearchData;
import com.melbera.camera.gif.loader.GifCache;
import com.melbera.camera.gif.loader.GifLoader;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.imageloader.ImagePreloader;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.statistics.StatisticsUtil;
import com.melbera.camera.store.activity.BackgroundDetailActivity;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.activity.GifMoreActivity;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.StoreMoreActivity;
import com.melbera.camera.store.activity.TemplateDetailActivity;
import com.melbera.camera.store.ad.DownloadDialogManager;
import com.melbera.camera.store.ad.StoreFlowAd;
import com.melbera.camera.store.ad.StoreGridFlowAd;
import com.melbera.camera.store.download.StoreDownloadManager;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreBeanUtil;
import com.melbera.camera.store.module.StoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.module.StoreResourceManager;
import com.melbera.camera.store.module.StoreUpdateChecker;
import com.melbera.camera.ui.RateDialogHelper;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.DividerItemBean;
import com.melbera.camera.ui.entrance.view.EntranceButtonFirstPageView;
import com.melbera.camera.ui.entrance.view.EntranceClickListener;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.GroupItemBean;
import com.melbera.camera.ui.entrance.view.PermissionItemBean;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.util.FontUtil;
import com.melbera.camera.util.NetworkUtil;
import com.melbera.camera.util.PermissionUtil;
import com.melbera.camera.util.VersionUtil;
import com.melbera.camera.widget.DotIndicator;
import com.melbera.camera.widget.EntranceBtnViewPager;
import com.melbera.camera.widget.adapter.HeaderFooterAdapter;
import com.superpro.commercialize.CommercializeSdk;
import com.superpro.commercialize.task.AdTask;
import com.superpro.commercialize.util.MarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the reward ad, row click, GIF loader and store update listener interfaces itself, so
 * all those callbacks land on the shared fields below. onAttach and onActivityCreated register it,
 * and onDetach and onDestroy undo those registrations; the bus registration is paired the same way
 * between onResume and onPause.
 */
public class EntranceFragment extends BaseFragment
        implements View.OnClickListener, RewardAdManager.Listener, RecyclerItemClickHelper.OnItemClickListener,
        GifLoader.Callback, StoreBeanUtil.Listener {

    /**
     * Set by ButterKnife.bind in onViewCreated and null before then; the other bound fields below
     * follow the same rule.
     */
    @Bind(R.id.list_view)
    RecyclerView mListView;
    @Bind(R.id.titlebar)
    View mTitleBar;
    @Bind(R.id.tv_head_text)
    TextView mHeadTextView;
    @Bind(R.id.divider)
    View mTitleBarDivider;
    @Bind(R.id.error_layout)
    View mErrorLayout;


    private int loadCount = 0;
    private ViewGroup headerView;
    private HeaderFooterAdapter entranceAdapter;
    private ImageView bannerView;
    private EntranceBtnViewPager buttonPager;
    private List<View> pageViews;
    private View secondPageView;
    private EntranceButtonFirstPageView firstPageView;
    private DotIndicator dotIndicator;
    /**
     * The one list of rows shown below the header. populateItems rebuilds it, ad, GIF and
     * permission code mutate it in place, and refreshItems hands it to the adapter, so any
     * mutation needs a later refresh to appear.
     */
    private List<EntranceItem> items = new ArrayList<>();
    private EntranceAdapter entranceItemAdapter;
    private StoreFlowAd storeFlow;
    private StoreGridFlowAd gridFlow;
    private GifLoader gifManager;
    /**
     * Maps each GIF tag to true when no cached results existed at build time, meaning loaded
     * results must replace the row's data. Its size is the number of callbacks onGifLoadDone waits
     * for.
     */
    private Map<String, Boolean> gifLoadStates;
    private int gifLoadedCount = 0;
    /**
     * Ad rows salvaged from the previous items list, so populateItems can merge them into the
     * rebuilt list instead of dropping them.
     */
    private List<AdItemBean> adItems;
    /**
     * dataReady and listReady must both be true before a refresh. listReady drops to false while a
     * GIF module's requests are outstanding, and gifsReady records whether every GIF tag was
     * served from cache.
     */
    private boolean listReady = true;
    private boolean dataReady = false;
    private boolean gifsReady = true;
    private boolean resumed;
    private boolean buttonsShown = false;
    private StoreOnlineBean bannerBean;
    private boolean permissionItemAdded = false;
    /**
     * storageRequestPending marks a storage request started from the list row.
     * storageResultPending marks one whose outcome is read in onActivityResult. The float pair
     * marks an overlay check whose result should be tracked and picks the tracking page.
     */
    private boolean storageRequestPending = false;
    private boolean floatRequestPending = false;
    private boolean storageResultPending = false;
    private boolean floatResultPending = false;
    /**
     * Handles taps inside the list rows; fromPage selects the resource kind, using the page
     * numbers labelled in the inline comments.
     */
    protected EntranceClickListener clickListener = new EntranceClickListener() {
        // An installed sticker that is not hosted in the app store is applied after an
        // interstitial, provided the app version supports it. Otherwise the tap may first count a
        // new download, and then either goes to a reward ad or passes the bean to handleBeanClick.
        // Page values other than 3 and 5 are ignored.
        @Override
        public void onDownloadClick(final StoreOnlineBean bean, ImageView view, View dot, int fromPage) {
            if (bean != null) {
                boolean installed = StoreManager.isResourceInstalled(bean);
                if (fromPage == 3) {//sticker
                    if (installed && !bean.isDownloadOnGP()) {
                        // Apply is tracked even when the version check fails and the gallery is
                        // not opened.
                        if (VersionUtil.isSupported(getActivity(), 3, bean.getVersioncode())) {
                            runAfterInterstitialAd(true, new AdTask(1) {
                                @Override
                                public void run() {
                                    GalleryActivity.startWithSticker(getActivity(), bean.getPkgName(), "");
                                }
                            });
                        }
                        StatisticsUtil.trackApply("sticker_" + bean.getName());
                        StatisticsUtil.trackApplyFrom("sticker_" + bean.getName());
                    } else {
                        // Download statistics, the sticker mark, the stored download count and the
                        // rate dialog check run only when the download manager reports state 1;
                        // other states go straight to the lock check.
                        int downstate = StoreDownloadManager.getInstance().getDownloadState(bean.getPkgName());
                        if (1 == downstate) {
                            StatisticsUtil.trackClick("sticker_download_" + bean.getName());
                            StatisticsUtil.trackDownload("sticker_" + bean.getName());
                            StatisticsUtil.trackDownloadFrom("sticker_" + bean.getName());
                            AppPreferences.markStickerDownloaded();
                            AppPreferences.setDownloadCount(AppPreferences.getDownloadCount() + 1);
                            RateDialogHelper.checkShow(getContext());
                        }
                        // A reward-locked bean that is not store-hosted goes to the reward ad
                        // instead of downloading. A missing manager raises only in debug or test
                        // mode; otherwise the tap does nothing.
                        if (RewardAdManager.isLocked(bean, 3) && !bean.isDownloadOnGP()) {
                            if (rewardAdManager == null) {
                                if (DebugUtil.isDebug() || CommercializeSdk.Config.isTestMode()) {
                                    throw new RuntimeException("reward ad manager is null");
                                }
                            } else {
                                rewardAdManager.showRewardAd(bean, 3, dot);
                            }
                        } else {
                            if (bean.isDownloadOnGP()) {
                                StatisticsUtil.trackEvent("fun", "download_state",
                                        "event", "apk_click");
                            } else {
                                StatisticsUtil.trackEvent("fun", "download_state",
                                        "event", "free_click");
                            }
                            handleBeanClick(bean, 3);
                        }
                    }
                } else if (fromPage == 5) {//Template
                    // Same flow as the sticker branch, except that no sticker-downloaded mark is
                    // stored. The gallery opens with the bean's param parsed as an int, so
                    // getParam must hold a decimal integer or Integer.valueOf throws
                    // NumberFormatException.
                    if (installed && !bean.isDownloadOnGP()) {
                        if (VersionUtil.isSupported(getActivity(), 5, bean.getVersioncode())) {
                            runAfterInterstitialAd(true, new AdTask(1) {
                                @Override
                                public void run() {
                                    GalleryActivity.startWithTemplate(getActivity(), bean.getPkgName(),
                                            Integer.valueOf(bean.getParam()));
                                }
                            });
                        }
                        StatisticsUtil.trackApply("template_" + bean.getName());
                        StatisticsUtil.trackApplyFrom("template_" + bean.getName());
                    } else {
                        int downstate = StoreDownloadManager.getInstance().getDownloadState(bean.getPkgName());
                        if (1 == downstate) {
                            StatisticsUtil.trackClick("template_download_" + bean.getName());
                            StatisticsUtil.trackDownload("template_" + bean.getName());
                            StatisticsUtil.trackDownloadFrom("template_" + bean.getName());
                            AppPreferences.setDownloadCount(AppPreferences.getDownloadCount() + 1);
                            RateDialogHelper.checkShow(getContext());
                        }
                        if (RewardAdManager.isLocked(bean, 5) && !bean.isDownloadOnGP()) {
                            if (rewardAdManager == null) {
                                if (DebugUtil.isDebug() || CommercializeSdk.Config.isTestMode()) {
                                    throw new RuntimeException("reward ad manager is null");
                                }
                            } else {
                                rewardAdManager.showRewardAd(bean, 5, dot);
                            }
                        } else {
                            if (bean.isDownloadOnGP()) {
                                StatisticsUtil.trackEvent("fun", "download_state",
                                        "event", "apk_click");
                            } else {
                                StatisticsUtil.trackEvent("fun", "download_state",
                                        "event", "free_click");
                            }
                            handleBeanClick(bean, 5);
                        }
                    }
                }
            }
        }

        // Opens the detail screen for the page's resource kind and tracks the show. Only the
        // sticker screen receives the tapped image view, for its transition. Unknown pages do
        // nothing.
        @Override
        public void onDetailClick(StoreOnlineBean bean, ImageView view, int fromPage, boolean showBtnOnly) {
            if (bean != null) {
                if (fromPage == 1) {//filter
                    CategoryDetailActivity.start(getActivity(), bean, 1, 1);
                    StatisticsUtil.trackDetailShow("filter_" + bean.getName());
                    StatisticsUtil.trackDetailShowFrom("filter_" + bean.getName());
                } else if (fromPage == 3) {//sticker
                    StickerDetailActivity.startWithTransition(getActivity(), bean, 1, view);
                    StatisticsUtil.trackDetailShow("sticker_" + bean.getName());
                    StatisticsUtil.trackDetailShowFrom("sticker_" + bean.getName());
                } else if (fromPage == 5) {//template
                    TemplateDetailActivity.start(getActivity(), bean, 22, "");
                    StatisticsUtil.trackDetailShow("template_" + bean.getName());
                    StatisticsUtil.trackDetailShowFrom("template_" + bean.getName());
                } else if (fromPage == 4) {//background
                    BackgroundDetailActivity.start(getActivity(), bean, 1);
                    StatisticsUtil.trackDetailShow("background_" + bean.getName());
                    StatisticsUtil.trackDetailShowFrom("background_" + bean.getName());
                }
            }
        }

        @Override
        public void onImageClick(StoreOnlineBean bean, String imgUrl, int fromPage) {
        }

        // Sticker categories of bean type 3 open one sticker's detail. Other sticker categories
        // and every template category open the parent module's more list with this bean's id, and
        // do nothing when StoreManager finds no parent.
        @Override
        public void onCategoryClick(StoreOnlineBean bean, int fromPage) {
            if (bean != null) {
                if (fromPage == 1) {//filter
                    CategoryDetailActivity.start(getActivity(), bean, 1, 1);
                    StatisticsUtil.trackClick("filter_category_" + bean.getName());
                } else if (fromPage == 3) {//sticker
                    StatisticsUtil.trackClick("sticker_category_" + bean.getName());
                    if (bean.getType() == 3)
                        StickerDetailActivity.start(getActivity(), bean, 1);
                    else {
                        StoreOnlineBean parent = StoreManager.getInstance().getParent(bean);
                        if (parent != null) {
                            StoreMoreActivity.start(getActivity(), parent.getId(), bean.getId());
                        }
                    }
                } else if (fromPage == 5) {//template
                    StoreOnlineBean parent = StoreManager.getInstance().getParent(bean);
                    if (parent != null) {
                        StoreMoreActivity.startTemplates(getActivity(), parent.getId(), bean.getId());
                    }
                } else if (fromPage == 4) {//background
                    BackgroundDetailActivity.start(getActivity(), bean, 1);
                }
            }
        }

        // An empty keyword opens the tag's plain GIF list; a keyword also passes the row position.
        // The banner calls this with an empty keyword and position -1.
        @Override
        public void onGifClick(String gifTag, String gifName, String gifKeyWord, int position) {
            if (TextUtils.isEmpty(gifKeyWord))
                GifMoreActivity.start(getActivity(), gifTag, gifName, 1, 0);
            else {
                GifMoreActivity.startWithKeyword(getActivity(), gifTag, gifName, 1, 0, gifKeyWord, position);
            }
            StatisticsUtil.trackClick("sticker_gif_click_" + gifTag);
            StatisticsUtil.trackGifClick("sticker_gif_click_" + gifTag);
            StatisticsUtil.trackDetailShow("sticker_gif_click_" + gifTag);
            StatisticsUtil.trackDetailShowFrom("sticker_gif_click_" + gifTag);
        }

        // Type 1 asks for storage and sets storageRequestPending, so onRequestPermissionsResult
        // removes the row without re-adding one. storageResultPending is the inverse of what
        // requestPermission returns, so onActivityResult resolves the outcome only when that call
        // reported no permission. Any other type asks for overlay permission.
        @Override
        public void onPermissionClick(int type) {
            if (type == 1) {
                boolean hasPermission = PermissionUtil.requestPermission(EntranceFragment.this, 4008,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                storageRequestPending = true;
                storageResultPending = !hasPermission;
                StatisticsUtil.trackAction("permission_mainpage", "storage_flow_click", String.valueOf(true));
            } else {
                PermissionUtil.requestFloatWindowPermission(EntranceFragment.this);
                StatisticsUtil.trackAction("permission_mainpage", "float_flow_click", String.valueOf(true));
            }
        }
    };
    /**
     * Either borrowed from EntranceActivity or created in onAttach. ownsRewardAdManager records
     * which, so onDetach destroys only a manager this fragment created.
     */
    private RewardAdManager rewardAdManager;
    private boolean ownsRewardAdManager = false;
    private boolean firstVisit = true;
    /**
     * Lets the very first refresh through even while warming up, so rows can appear before
     * onHomeShown ends warm-up.
     */
    private boolean firstLoad = true;
    /**
     * True until onHomeShown's delayed task or markWarmedUp clears it. While true, every refresh
     * after the first is deferred by setting refreshPending.
     */
    private boolean warmingUp = true;
    /**
     * Set one second after onHomeShown, or by markWarmedUp, and exposed through isWarmedUp.
     */
    private boolean warmedUp = false;
    private boolean userScrolled = false;
    private boolean paused = false;
    /**
     * refreshAllowed, refreshPending and retryScheduled form the refresh throttle. A refresh that
     * finds refreshAllowed false only sets refreshPending, and retryRefreshTask turns a pending
     * refresh into one delayed refreshTask.
     */
    private boolean refreshAllowed = true;
    private boolean refreshPending = false;
    private boolean retryScheduled = false;
    /**
     * Prevents starting a second store load while one is running; onStoreUpdated clears it.
     */
    private boolean dataLoading = false;

    /**
     * Posted 500 after each non-grid refresh. If a refresh was deferred in the meantime, it closes
     * the throttle and schedules refreshTask 3600 later, so a burst of updates collapses into one
     * delayed refresh.
     */
    private Runnable retryRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (refreshPending && !retryScheduled) {
                retryScheduled = true;
                refreshAllowed = false;
                ThreadPool.runOnUiThreadDelayed(refreshTask, 3600);
            }
        }
    };

    /**
     * Reopens the throttle and clears the pending flag before refreshing, so refreshItems reaches
     * the adapter unless warm-up is still on.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshAllowed = true;
            refreshPending = false;
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated, whose steps use the bound views.
        ButterKnife.bind(this, view);
    }

    /**
     * Order matters: initHeaderView must build headerView before initList adds it to the adapter,
     * and the adapter must exist before loadData binds the first rows. The store listener is
     * registered before loadData starts the load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyTextFonts();
        initHeaderView();
        initList();
        StoreManager.getInstance().addListener(this);
        loadData();
        StatisticsUtil.trackEntranceShow("frequency");
    }

    /**
     * Preloads a reward ad only when some group row is still reward-locked and a manager is
     * attached.
     */
    private void refreshRewardAd() {
        if (hasPendingRewardAd() && rewardAdManager != null) {
            rewardAdManager.preload();
        }
    }

    /**
     * Borrows EntranceActivity's reward ad manager when it has one, otherwise creates and owns
     * one; the listener and preload check follow in either case. On a first attach items is still
     * empty, so no preload happens yet.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EntranceActivity) {
            rewardAdManager = ((EntranceActivity) activity).getRewardAdManager();
        }
        if (rewardAdManager == null) {
            rewardAdManager = new RewardAdManager(activity);
            ownsRewardAdManager = true;
        } else {
            ownsRewardAdManager = false;
        }
        rewardAdManager.setListener(this);
        refreshRewardAd();
    }

    /**
     * Clears the listener before dropping the reference, so no reward callback reaches a detached
     * fragment. A borrowed manager is left alive for its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (rewardAdManager != null) {
            rewardAdManager.setListener(null);
            if (ownsRewardAdManager) {
                rewardAdManager.destroy();
            }
            rewardAdManager = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StoreManager.getInstance().removeListener(this);
    }

    /**
     * Starts the StoreManager and StoreResourceManager loads only when none is in flight. It still
     * binds whatever data StoreManager already holds right away, so a retry tap or first show
     * draws held modules without waiting. The two ad flows start 50 later on the main thread.
     */
    private void loadData() {
        if (!dataLoading) {
            dataLoading = true;
            StoreManager.getInstance().loadData();
            StoreResourceManager.getInstance().loadData();
        }
        bindStoreData();
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                loadStoreFlow();
                loadGridFlow();
            }
        }, 50);
    }

    /**
     * Registers with the event bus here and unregisters in onPause. EventBus rejects a second
     * registration of the same subscriber, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        EventBus.getDefault().register(this);
        // Lets the ad flows swap ads in the items list before the adapter is notified below.
        checkFlowUpdates();
        StoreUpdateChecker.getInstance().check();
        if (rewardAdManager != null) {
            rewardAdManager.resume();
        }
        if (entranceAdapter != null) {
            entranceAdapter.notifyDataSetChanged();
        }
        // Tip visibility is re-read from preferences on each resume once showButtonPager has run.
        // The second tip is hidden only when both the second and third tips are marked shown.
        if (buttonsShown) {
            firstPageView.setFirstTipVisible(!AppPreferences.isFirstTipShown());
            if (AppPreferences.isSecondTipShown() && AppPreferences.isThirdTipShown()) {
                firstPageView.setSecondTipVisible(false);
            } else {
                firstPageView.setSecondTipVisible(true);
            }
        }
        AppPreferences.recordEntranceShow();
        // When a prompt row was placed, permissions may have changed elsewhere. The storage row is
        // removed if storage is now granted, and the overlay check is re-posted 500 later, after
        // cancelling any earlier post, so only one runs.
        if (permissionItemAdded) {
            removeStoragePermissionItem();
            ThreadPool.removeUiCallbacks(floatPermissionCheck);
            ThreadPool.runOnUiThreadDelayed(floatPermissionCheck, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
        EventBus.getDefault().unregister(this);
        if (rewardAdManager != null) {
            rewardAdManager.pause();
        }
    }

    /**
     * Empties the shared MemoryCacheManager each time the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        MemoryCacheManager.getInstance().clear();
    }

    /**
     * Clears dataLoading first so a later loadData can start a new load. Both outcomes go through
     * postToMainThread because views are touched. On failure the error layout appears only when no
     * modules are held and the network is unavailable; otherwise it is hidden.
     */
    @Override
    public void onStoreUpdated(boolean success) {
        dataLoading = false;
        if (success) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        bindStoreData();
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    List<StoreOnlineBean> list = StoreManager.getInstance().getModules();
                    if (list == null || list.size() == 0) {
                        if (NetworkUtil.isNetworkAvailable(getContext())) {
                            mErrorLayout.setVisibility(View.GONE);
                        } else {
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Chooses the banner and its click target, hides the error layout when modules exist, rebuilds
     * the rows, and then checks whether a reward ad should be preloaded.
     */
    private void bindStoreData() {
        StoreOnlineBean bannerModule = StoreManager.getInstance().getBannerModule();
        String url = null;
        boolean isChinese = AppPreferences.isChineseLocale();
        // The stored index advances by one per bind and wraps to 0 past the end. For example,
        // stored 2 with three banners gives 3, which wraps to 0, and 0 is saved for the next bind
        // on the non-Chinese path.
        int bannerIndex = AppPreferences.getBannerIndex() + 1;
        if (bannerModule != null) {
            ArrayList<StoreOnlineBean> banners = bannerModule.getRecommends();
            if (banners != null && banners.size() > 0) {
                if (bannerIndex >= banners.size()) {
                    bannerIndex = 0;
                }
                url = getBannerUrl(banners.get(bannerIndex));
                // In the Chinese locale the click target is the first template-type banner whose
                // single child has a single child with the fixed id compared below. If none
                // matches, bannerBean keeps its previous value. The rotated URL is only preloaded
                // here, never drawn.
                if (isChinese) {
                    for (StoreOnlineBean bean : banners) {
                        if (StoreManager.getInstance().getBeanType(bean) == 5) {
                            int childrenSize = bean.getChildModules() == null ? 0 : bean.getChildModules().size();
                            if (childrenSize == 1) {
                                StoreOnlineBean subBean = bean.getChildModules().get(0);
                                childrenSize = subBean.getChildModules() == null ? 0 : subBean.getChildModules().size();
                                if (childrenSize == 1) {
                                    if (TextUtils.equals(subBean.getChildModules().get(0).getId(), "2109011")) {
                                        bannerBean = bean;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    ImagePreloader.preload(ComponentApp.getContext(), url);
                } else {
                    // Elsewhere the rotated banner becomes the click target, and the following
                    // banner's image, wrapping to 0, is preloaded for the next bind.
                    bannerBean = banners.get(bannerIndex);
                    int nextIndex = bannerIndex + 1;
                    if (nextIndex >= banners.size()) {
                        nextIndex = 0;
                    }
                    String preloadUrl = getBannerUrl(banners.get(nextIndex));
                    ImagePreloader.preload(ComponentApp.getContext(), preloadUrl);
                }
            }
        }
        // Only the non-Chinese path draws the banner and stores the advanced index; the Chinese
        // path records that the special banner was shown instead.
        if (!isChinese) {
            ImageLoader.with(ComponentApp.getContext()).load(url).placeholder(R.drawable.valentine3).into(bannerView);
            AppPreferences.setBannerIndex(bannerIndex);
        } else {
            AppPreferences.markSpecialBannerShown();
        }
        // populateItems runs even for null or empty modules, which leaves at most the merged ad
        // rows.
        List<StoreOnlineBean> modules = StoreManager.getInstance().getModules();
        if (modules != null && modules.size() > 0) {
            mErrorLayout.setVisibility(View.GONE);
        }
        populateItems(modules);
        refreshRewardAd();
    }

    /**
     * Uses the banner's own image path and falls back to its first child's. It returns an empty
     * string when there is no child or the first child is null.
     */
    private String getBannerUrl(StoreOnlineBean banner) {
        String bannerPath;
        if (TextUtils.isEmpty(banner.getBanner())) {
            ArrayList<StoreOnlineBean> tiles = banner.getChildModules();
            if (tiles != null && tiles.size() > 0) {
                StoreOnlineBean bean = tiles.get(0);
                if (bean != null) {
                    bannerPath = bean.getBanner();
                } else {
                    bannerPath = "";
                }
            } else {
                bannerPath = "";
            }
        } else {
            bannerPath = banner.getBanner();
        }
        return bannerPath;
    }

    /**
     * The error, message and retry views are looked up through the activity's view hierarchy, not
     * the fragment's view.
     */
    private void applyTextFonts() {
        FontUtil.applyMediumFont(mHeadTextView);
        TextView textView = getActivity().findViewById(R.id.error);
        TextView message = getActivity().findViewById(R.id.tv_message);
        TextView retryBtn = getActivity().findViewById(R.id.retry_btn);
        FontUtil.applyMediumFont(textView, message, retryBtn);
    }

    /**
     * Wraps EntranceAdapter in HeaderFooterAdapter with headerView at position 0, so positions
     * seen by the scroll listener are shifted by getHeaderCount. The click helper is shared by the
     * RecyclerView and the inner adapter.
     */
    private void initList() {
        entranceItemAdapter = new EntranceAdapter(clickListener, 0);
        entranceItemAdapter.setData(new ArrayList<EntranceItem>());
        entranceItemAdapter.attachToRecyclerView(mListView);
        entranceAdapter = new HeaderFooterAdapter<>(entranceItemAdapter);
        entranceAdapter.addHeaderView(headerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(manager);
        mListView.setAdapter(entranceAdapter);

        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(mListView, entranceItemAdapter);
        helper.setOnItemClickListener(this);
        entranceItemAdapter.setClickHelper(helper);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // userScrolled becomes true on any scroll state change made while the top child is
                // not the header.
                if (recyclerView.getChildAt(0) != headerView)
                    userScrolled = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The direction is handed to the adapter; dy of 0 counts as not scrolling down.
                if (dy > 0) {
                    entranceItemAdapter.setScrollingDown(true);
                } else {
                    entranceItemAdapter.setScrollingDown(false);
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // Visible positions are converted from wrapper positions to inner adapter
                    // positions; with one header, wrapper position 3 is row 2. The first index is
                    // clamped at 0 while the header is visible, but the last index is not clamped.
                    int index = Math.max(firstVisibleItem - entranceAdapter.getHeaderCount(), 0);
                    entranceItemAdapter.setFirstVisiblePosition(index);
                    entranceItemAdapter.setLastVisiblePosition(lastVisibleItem - entranceAdapter.getHeaderCount());
                }
                updateTitleBarAlpha(recyclerView);
            }
        });
        mListView.setClipChildren(false);

        // If warm-up already ended, for example through markWarmedUp before the view was built,
        // rows skip the enter animation and initButtonPager shows the pager at once.
        if (!warmingUp)
            entranceItemAdapter.setEnterAnimationEnabled(false);

        initButtonPager();
    }

    /**
     * Inflates the header with the fragment's view as layout parent but does not attach it;
     * HeaderFooterAdapter places it in the list.
     */
    private void initHeaderView() {
        ViewGroup newHeaderView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.entrance_list_header, (ViewGroup) getView(), false);

        bannerView = newHeaderView.findViewById(R.id.iv_banner);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes by bannerBean's type. Types 1 and 4 open the first child's detail; 3 and
                // 5 need exactly one child and branch on that child's child count; 6 opens the GIF
                // list for the first child's name. Any other type opens StoreManager's link. A tap
                // before any banner is chosen does nothing.
                if (bannerBean != null) {
                    int beanType = StoreManager.getInstance().getBeanType(bannerBean);
                    if (beanType == 1) {
                        List<StoreOnlineBean> groups = bannerBean.getChildModules();
                        if (groups != null && groups.size() > 0) {
                            StoreOnlineBean beanTemp = bannerBean.getChildModules().get(0);
                            CategoryDetailActivity.start(getActivity(), beanTemp, 1, 1);
                        }
                    } else if (beanType == 3) {
                        int childrenSize = bannerBean.getChildModules() == null ? 0 : bannerBean.getChildModules().size();
                        // Exactly one grandchild opens that item's detail. Several open the more
                        // list for this banner and child, but only when the banner has a parent
                        // module. Zero does nothing.
                        if (childrenSize == 1) {
                            StoreOnlineBean beanTemp = bannerBean.getChildModules().get(0);
                            childrenSize = beanTemp.getChildModules() == null ? 0 : beanTemp.getChildModules().size();
                            if (childrenSize == 1) {
                                StickerDetailActivity.start(getActivity(), beanTemp.getChildModules().get(0), 1);
                            } else if (childrenSize > 1) {
                                StoreOnlineBean parent = StoreManager.getInstance().getParent(bannerBean);
                                if (parent != null) {
                                    StoreMoreActivity.start(getActivity(), bannerBean.getId(), beanTemp.getId());
                                }
                            }
                        }
                    } else if (beanType == 4) {
                        List<StoreOnlineBean> groups = bannerBean.getChildModules();
                        if (groups != null && groups.size() > 0) {
                            StoreOnlineBean beanTemp = bannerBean.getChildModules().get(0);
                            BackgroundDetailActivity.start(getActivity(), beanTemp, 1);
                        }
                    } else if (beanType == 5) {
                        int childrenSize = bannerBean.getChildModules() == null ? 0 : bannerBean.getChildModules().size();
                        if (childrenSize == 1) {
                            StoreOnlineBean beanTemp = bannerBean.getChildModules().get(0);
                            childrenSize = beanTemp.getChildModules() == null ? 0 : beanTemp.getChildModules().size();
                            if (childrenSize == 1) {
                                TemplateDetailActivity.start(getActivity(), beanTemp.getChildModules().get(0), 22, "");
                            } else if (childrenSize > 1) {
                                StoreOnlineBean parent = StoreManager.getInstance().getParent(bannerBean);
                                if (parent != null) {
                                    StoreMoreActivity.start(getActivity(), bannerBean.getId(), beanTemp.getId());
                                }
                            }
                        }
                    } else if (beanType == 6) {
                        StoreOnlineBean beanTemp = bannerBean.getChildModules().get(0);
                        clickListener.onGifClick(beanTemp.getName(), null, "", -1);
                    } else {
                        // ACTION_VIEW hands the link to whatever activity handles its URI; a null
                        // link does nothing.
                        String link = StoreManager.getInstance().getLink(bannerBean);
                        if (link != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        int width = 1080, height = 1432;
        // Keeps a 1080:1432 aspect ratio at full screen width using integer division: a 720-pixel
        // screen gives 720 * 1432 / 1080 = 954.
        int heightByWidth = screenWidth * height / width;
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        layoutParams.height =heightByWidth;
        buttonPager = newHeaderView.findViewById(R.id.vp_btn);
        dotIndicator = newHeaderView.findViewById(R.id.view_indicator);
        headerView = newHeaderView;
    }

    /**
     * The two page views are built once and reused by ButtonPagerAdapter. While warming up,
     * showButtonPager is left to onHomeShown and the dot indicator keeps its layout visibility.
     * The indicator is bound for two pages in either case.
     */
    private void initButtonPager() {
        pageViews = new ArrayList<View>();
        firstPageView = new EntranceButtonFirstPageView(getContext());
        secondPageView = View.inflate(getContext(), R.layout.layout_btn_second_page, null);
        pageViews.add(firstPageView);
        pageViews.add(secondPageView);
        buttonPager.setAdapter(new ButtonPagerAdapter());
        buttonPager.setCurrentItem(0);
        if (!warmingUp) {
            showButtonPager();
            dotIndicator.setVisibility(View.VISIBLE);
        }
        dotIndicator.bindViewPager(buttonPager, 2);
    }

    /**
     * Runs once per fragment instance. On the first launch the pager plays its guide animation,
     * the flag is cleared, and the tips are set 800 later. Otherwise scrolling is enabled and the
     * tips are set in a run posted with no delay.
     */
    private void showButtonPager() {
        if (!buttonsShown) {
            buttonsShown = true;
            int delay = 0;
            if (AppPreferences.isFirstLaunch()) {
                buttonPager.playGuideAnimation();
                AppPreferences.setFirstLaunch(false);
                delay = 800;
            } else {
                buttonPager.setScrollEnable(true);
            }
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    firstPageView.setFirstTipVisible(!AppPreferences.isFirstTipShown());
                    if (AppPreferences.isSecondTipShown() && AppPreferences.isThirdTipShown()) {
                        firstPageView.setSecondTipVisible(false);
                    } else {
                        firstPageView.setSecondTipVisible(true);
                    }
                }
            }, delay);
        }
    }

    /**
     * Rebuilds items from scratch while keeping existing ad rows, and issues one GIF request per
     * tagged GIF child. It ends with refreshIfReady, which draws now only when no GIF request is
     * outstanding.
     */
    private void populateItems(List<StoreOnlineBean> modules) {
        // Ad rows are copied out before the clear below, so storeFlow.mergeAds can put them back
        // into the new list.
        if (adItems != null)
            adItems.clear();
        for (EntranceItem item : items) {
            if (item != null && item instanceof AdItemBean) {
                if (adItems == null)
                    adItems = new ArrayList<AdItemBean>();
                adItems.add((AdItemBean) item);
            }
        }
        dataReady = false;
        gifsReady = true;
        if (gifLoadStates != null)
            gifLoadStates.clear();
        gifLoadedCount = 0;
        items.clear();
        // The permission row went with the old rows; addPermissionItem places it again below.
        permissionItemAdded = false;
        if (modules != null) {
            for (StoreOnlineBean bean : modules) {
                int moduleType = StoreManager.getInstance().getBeanType(bean);
                // A type 6 module holds GIF tags. Each non-empty tag adds a GIF row and a 76dp
                // divider, is entered in gifLoadStates, and triggers a loader request whether
                // cached or not, so onGifLoadDone can count one callback per tag.
                if (moduleType == 6) {
                    listReady = false;
                    for (StoreOnlineBean res : bean.getChildModules()) {
                        if (gifLoadStates == null)
                            gifLoadStates = new HashMap<>();
                        if (gifManager == null)
                            gifManager = GifLoader.getInstance();
                        String tag = res.getName();
                        if (!TextUtils.isEmpty(tag)) {
                            List<TenorResult> cache = GifCache.get(tag);
                            GifItemBean gifItem = new GifItemBean(tag);
                            // Cached results fill the row at once and mark the tag false, so fresh
                            // results then only refresh the cache. A missing cache marks the tag
                            // true and holds the list until the loads finish.
                            if (cache != null) {
                                gifItem.setResults(cache);
                                gifLoadStates.put(tag, false);
                            } else {
                                gifLoadStates.put(tag, true);
                                gifsReady = false;
                            }
                            items.add(gifItem);
                            items.add(new DividerItemBean(DisplayUtil.dpToPx(ComponentApp.getContext(), 76)));
                            String hotName = getResources().getString(R.string.gif_tab_hot);
                            // A tag whose lowercase form equals the localized hot-tab label loads
                            // trending results; any other tag is searched with a count of 32.
                            if (hotName.equals(tag.toLowerCase())) {
                                gifManager.loadTrending("", tag, this);
                            } else {
                                gifManager.search(tag, tag, 32, this);
                            }
                        }
                    }
                } else {
                    // Other modules contribute one group row per child of type 2; other child
                    // types are skipped.
                    for (StoreOnlineBean res : bean.getChildModules()) {
                        if (res.getType() == 2) {
                            // The line count defaults to 2. Style "1" with a param such as "3x1"
                            // splits on x and takes the second number, so "3x1" gives one line.
                            // Both parts must be integers or parseInt throws; a param that does
                            // not split into two parts keeps 2.
                            int line = 2;
                            if (TextUtils.equals("1", res.getStyle())) {
                                String param = res.getParam();
                                if (!TextUtils.isEmpty(param)) {
                                    String[] rowAndCol = param.split("x");
                                    if (rowAndCol.length == 2) {
                                        int col = Integer.parseInt(rowAndCol[0]);
                                        line = Integer.parseInt(rowAndCol[1]);
                                    }
                                }
                            }
                            GroupItemBean item = new GroupItemBean(res);
                            item.setStyle(1);
                            moduleType = StoreManager.getInstance().getBeanType(res);
                            // Bean types map to row view types: 3 becomes 3, 5 becomes 7, 4
                            // becomes 8, and anything else becomes 1.
                            int itemType = 1;
                            if (moduleType == 3) {
                                itemType = 3;
                            } else if (moduleType == 5) {
                                itemType = 7;
                            } else if (moduleType == 4) {
                                itemType = 8;
                            }
                            item.setItemType(itemType);
                            item.setLineCount(line);
                            items.add(item);
                            DividerItemBean spacerItem = null;
                            // Spacer height follows the line count: 1 gives 69dp, 2 gives 76dp and
                            // 3 gives 75dp. Other counts get no spacer.
                            if (line == 1) {
                                spacerItem = new DividerItemBean(DisplayUtil.dpToPx(ComponentApp.getContext(), 69));
                            } else if (line == 2) {
                                spacerItem = new DividerItemBean(DisplayUtil.dpToPx(ComponentApp.getContext(), 76));
                            } else if (line == 3) {
                                spacerItem = new DividerItemBean(DisplayUtil.dpToPx(ComponentApp.getContext(), 75));
                            }
                            if (spacerItem != null)
                                items.add(spacerItem);
                        }
                    }
                }
            }
        }
        // Removes a spacer left at the end of the rebuilt list.
        if (items.size() > 0 && items.get(items.size() - 1) instanceof DividerItemBean) {
            items.remove(items.size() - 1);
        }
        // The permission row is placed before ads are merged, so its index 4 counts only group,
        // GIF and spacer rows.
        addPermissionItem(items);
        if (adItems != null && storeFlow != null) {
            storeFlow.mergeAds(items, adItems);
        }
        // listReady is raised here only if every GIF tag was cached; otherwise onGifLoadDone
        // raises it after the last callback.
        dataReady = true;
        if (gifsReady)
            listReady = true;
        refreshIfReady();
    }

    private void refreshIfReady() {
        if (isDataReady())
            refresh();
    }

    /**
     * Ad, GIF and permission callbacks use this same check before refreshing, so nothing is drawn
     * between a rebuild's start and its last GIF callback.
     */
    private boolean isDataReady() {
        return dataReady && listReady;
    }

    /**
     * Scans group rows for a bean that is still reward-locked. Bean types 1 and 4 are not checked,
     * so those rows do not trigger a preload.
     */
    private boolean hasPendingRewardAd() {
        if (items != null) {
            for (EntranceItem item : items) {
                if (item instanceof GroupItemBean) {
                    StoreOnlineBean bean = ((GroupItemBean) item).getBean();
                    int type = StoreManager.getInstance().getBeanType(bean);
                    if (1 != type && 4 != type) {
                        if (RewardAdManager.isLocked(bean, type)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void refresh() {
        refreshItems(false);
    }

    /**
     * During warm-up every non-grid refresh after the first only sets refreshPending, and
     * onHomeShown's delayed task replays it. Passing grid as true skips both the warm-up deferral
     * and the re-arming of retryRefreshTask.
     */
    private void refreshItems(boolean grid) {
        if (warmingUp && !grid && !firstLoad) {
            refreshPending = true;
            return;
        }
        firstLoad = false;
        // Example of the removal below: [gif A with no results, divider, group B] becomes [group
        // B], while a GIF row with results keeps its divider.
        Iterator<EntranceItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            EntranceItem item = iterator.next();
            if (item instanceof GifItemBean) {
                GifItemBean gif = ((GifItemBean) item);
                if (gif.getResults() == null || gif.getResults().size() == 0) {
                    //remove failed GifItemBean and the divider after it
                    iterator.remove();
                    if (iterator.hasNext()) {
                        iterator.next();
                        iterator.remove();
                    }
                }
            }
        }
        // Each refresh re-arms retryRefreshTask 500 later and cancels the previous post, so only
        // the last refresh in a burst decides whether a delayed refreshTask is needed.
        if (!grid) {
            scheduleRefresh(500);
        }
        // While refreshTask is waiting, changes stay in items and are applied when it fires.
        if (!refreshAllowed) {
            refreshPending = true;
            return;
        }
        entranceItemAdapter.setData(items);
        entranceAdapter.notifyDataSetChanged();
        // The footer is added once, on the first refresh that has rows, and the wrapper is
        // notified again so the footer appears.
        if (items != null && items.size() > 0 && entranceAdapter.getFooterCount() == 0) {
            ViewGroup footView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.entrance_list_foot, (ViewGroup) getView(), false);
            TextView text = footView.findViewById(R.id.text);
            FontUtil.applyRegularFont(text);
            entranceAdapter.addFooterView(footView);
            entranceAdapter.notifyDataSetChanged();
        }
    }

    private void scheduleRefresh(long delay) {
        ThreadPool.removeUiCallbacks(retryRefreshTask);
        ThreadPool.runOnUiThreadDelayed(retryRefreshTask, delay);
    }

    @OnClick(R.id.riv_setting)
    void onDrawerOpenBtnClick() {
        EventBus.getDefault().post(new DrawerEvent(true));
    }

    /**
     * While the header is the top child, alpha grows with how far it has scrolled, reaching 255
     * once the scroll equals 245dp minus the title bar height; any other top child gives 255.
     * Example: if 245dp is 735px and the bar is 150px, a header top of -292 gives 292 / 585 ≈ 0.5,
     * alpha 127. The bar, divider and title text share that alpha.
     */
    private void updateTitleBarAlpha(RecyclerView recyclerView) {
        View child = recyclerView.getChildAt(0);
        if (child != null) {
            int index = recyclerView.getChildAdapterPosition(child);
            float alphaOffset = -child.getTop();
            int titlebarHeight = mTitleBar.getHeight();
            float threshold = DisplayUtil.dpToPx(245) - titlebarHeight;
            alphaOffset = alphaOffset / threshold;
            int alpha = index != 0 ? 255 : (int) (Math.min(alphaOffset, 1) * 255);
            mTitleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            mTitleBarDivider.setBackgroundColor(Color.argb(alpha, 0xe5, 0xe5, 0xe5));
            mHeadTextView.setTextColor(Color.argb(alpha, 0x47, 0x47, 0x47));
        }
    }

    /**
     * Reuses loadData, so while a load is still running a retry only rebinds held data and
     * restarts the ad flows.
     */
    @OnClick(R.id.retry_btn)
    void onRetryBtnClick(View view) {
        loadData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(RecyclerView view, View child, int position, long id) {
        if (view == mListView) {

        }
    }

    /**
     * Cancels the permission check and both refresh tasks. It releases the ad flows before
     * clearing items, because both release methods walk items to destroy ad objects. Nulling the
     * flow fields also makes late ad callbacks stop at their null checks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ThreadPool.removeUiCallbacks(floatPermissionCheck);
        releaseStoreFlow();
        releaseGridFlow();
        items.clear();
        ThreadPool.removeUiCallbacks(retryRefreshTask);
        ThreadPool.removeUiCallbacks(refreshTask);
    }

    /**
     * When offline, it records a load failure and returns without creating anything. The flow is
     * created once and reused. Its success callback inserts ads into items and refreshes when
     * ready, and stops early once releaseGridFlow has nulled the field. A load starts only when
     * the flow reports itself loadable.
     */
    private void loadGridFlow() {
        if (!NetworkUtil.isNetworkAvailable(ComponentApp.getContext())) {
            AdTracker.trackLoadFail("grid_flow", "network_error");
            return;
        }
        if (gridFlow == null) {
            gridFlow = StoreGridFlowAd.create("store_grid_flow", "1", 83);
            gridFlow.setAdListener(new AdTracker.AdListener() {
                @Override
                public void onSuccess(String placementId) {
                    if (gridFlow == null) {
                        AdTracker.trackShowFail("grid_flow", "page_no_showing");
                        return;
                    }
                    gridFlow.insertAds(items);
                    if (isDataReady()) {
                        refresh();
                    }
                }

                @Override
                public void onFailure(String placementId) {
                }

                @Override
                public void onCancel(String placementId) {
                }

                @Override
                public void onFinish(String placementId) {
                }
            });
        }
        if (gridFlow.isLoadable()) {
            gridFlow.load();
        }
    }

    /**
     * Grid ads live inside group rows rather than as rows of their own, so each group's ad items
     * are destroyed before the flow itself.
     */
    private void releaseGridFlow() {
        for (EntranceItem item : items) {
            if (item instanceof GroupItemBean) {
                List<AdItemBean> ads = ((GroupItemBean) item).getAdItems();
                if (ads != null) {
                    for (AdItemBean adItem : ads) {
                        adItem.destory();
                    }
                }
            }
        }
        if (gridFlow != null) {
            gridFlow.setAdListener(null);
            gridFlow.destroy();
            gridFlow = null;
        }
    }

    /**
     * Follows the same create-once, offline-skip and null-check lifecycle as loadGridFlow, but
     * these ads become standalone rows in items.
     */
    private void loadStoreFlow() {
        if (!NetworkUtil.isNetworkAvailable(ComponentApp.getContext())) {
            AdTracker.trackLoadFail("flow", "network_error");
            return;
        }
        if (storeFlow == null) {
            storeFlow = StoreFlowAd.create("store_flow", "13238_72221", 83);
            storeFlow.setAdListener(new AdTracker.AdListener() {
                @Override
                public void onSuccess(String placementId) {
                    if (storeFlow == null) {
                        AdTracker.trackShowFail("flow", "page_no_showing");
                        return;
                    }
                    storeFlow.insertAds(items);
                    if (isDataReady()) {
                        refresh();
                    }
                }

                @Override
                public void onFailure(String placementId) {
                }

                @Override
                public void onCancel(String placementId) {
                }

                @Override
                public void onFinish(String placementId) {
                }
            });
        }
        if (storeFlow.isLoadable()) {
            storeFlow.load();
        }
    }

    /**
     * Destroys standalone ad rows first, then detaches the listener and destroys the flow.
     */
    private void releaseStoreFlow() {
        for (EntranceItem item : items) {
            if (item instanceof AdItemBean) {
                ((AdItemBean) item).destory();
            }
        }
        if (storeFlow != null) {
            storeFlow.setAdListener(null);
            storeFlow.destroy();
            storeFlow = null;
        }
    }

    /**
     * Because of the short-circuit ||, the grid flow is asked to update only when the store flow
     * is null or reports no change. A reported change triggers a refresh once data is ready.
     */
    private void checkFlowUpdates() {
        if ((storeFlow != null && storeFlow.updateAds(items)
                || gridFlow != null && gridFlow.updateAds(items)) && isDataReady()) {
            refresh();
        }
    }

    /**
     * Ends the startup sequence in timed steps. After 50 the pager is shown and rows animate in;
     * after 1000 warmedUp is set; after 2500 on a first launch, or 3200 otherwise, warm-up ends
     * and any deferred refresh runs. Nothing happens before initList has created the adapter.
     */
    public void onHomeShown() {
        if (entranceItemAdapter != null) {
            entranceItemAdapter.setShown(true);
            entranceAdapter.notifyDataSetChanged();
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListView != null) {
                        showButtonPager();
                        entranceItemAdapter.setEnterAnimationEnabled(false);
                        if (mListView.getChildCount() > 1) {
                            // With the header at the top, child 1 is the first row below it. Every
                            // child is then made visible.
                            entranceItemAdapter.playEnterAnimation((ViewGroup) mListView.getChildAt(1));
                            for (int i = 0; i < mListView.getChildCount(); i++) {
                                mListView.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }, 50);
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    warmedUp = true;
                }
            }, 1000);
            // The delay is chosen now, before the task posted 50 later lets showButtonPager clear
            // the first-launch flag, so a first launch gets 2500.
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    warmingUp = false;
                    if (refreshPending)
                        refresh();
                }
            }, AppPreferences.isFirstLaunch() ? 2500 : 3200);
            requestStoragePermission();
        }
    }

    /**
     * Row clicks resolve the bean's type and share handleBeanClick with the download button, then
     * re-check whether a reward ad should be preloaded.
     */
    @Override
    public void onBeanClick(StoreOnlineBean bean) {
        int type = StoreManager.getInstance().getBeanType(bean);
        handleBeanClick(bean, type);
        refreshRewardAd();
    }

    /**
     * Store-hosted beans are launched if installed, or sent to the store details page with the
     * package name substituted into the URL template. Other beans are downloaded. A bean that is
     * neither unlocked nor reward-locked has its download dialog prepared first. An interstitial
     * is preloaded for the completion step in downloadStoreBean.
     */
    protected void handleBeanClick(StoreOnlineBean bean, int type) {
        if (bean.isDownloadOnGP()) {
            // If the package is installed but has no launch intent, the tap does nothing.
            if (PackageReceiver.isInstalled(bean.getPkgName())) {
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(bean.getPkgName());
                if (intent != null) {
                    startActivity(intent);
                }
            } else {
                String url = "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
                        .replace("PACKAGE_NAME_REPLACEMENT", bean.getPkgName());
                MarketUtil.openUrl(ComponentApp.getContext(), url);
            }
        } else {
            if (!StoreBeanUtil.isUnlocked(bean) && !RewardAdManager.isLocked(bean, type)) {
                DownloadDialogManager.getInstance().prepare(bean, type);
            }
            StoreDownloadManager.getInstance().download(bean, type);
            downloadStoreBean(bean, type);
            InterstitialAdManager.getInstance().preload();
        }
    }

    /**
     * Hands the task to InterstitialAdManager.show along with firstAd; the manager, not this
     * method, runs the task.
     */
    private void runAfterInterstitialAd(boolean firstAd, AdTask runnable) {
        InterstitialAdManager.getInstance().show(firstAd, runnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
    }

    /**
     * Skips when a fragment tagged download_dialog already exists, so repeated taps show a single
     * dialog. Reward-locked beans are left to the reward ad flow. After a completed download the
     * interstitial runs first, then runDownloadAction opens the gallery with the resource when the
     * app version supports it.
     */
    private void downloadStoreBean(final StoreOnlineBean bean, final int type) {
        Fragment fragment = getActivity().getFragmentManager().findFragmentByTag("download_dialog");
        if (fragment == null) {
            if (RewardAdManager.isLocked(bean, type)) {
                if (DebugUtil.isDebug() || CommercializeSdk.Config.isTestMode()) {
                    Logger.d(getClass().getSimpleName(), "store_download, "
                            + bean.getName() + " bean is not need ad");
                }
                return;
            }
            DownloadDialogManager.getInstance().show(getActivity(), bean, new DownloadDialogManager.Callback() {

                private void runDownloadAction() {
                    List<StoreOnlineBean> modules = bean.getChildModules();
                    if (type == 3) {
                        if (VersionUtil.isSupported(getActivity(), type, bean.getVersioncode())) {
                            GalleryActivity.startWithSticker(getActivity(), bean.getPkgName(), "");
                        }
                        StatisticsUtil.trackApply("sticker_" + bean.getName());
                        StatisticsUtil.trackApplyFrom("sticker_" + bean.getName());
                    } else if (type == 5) {
                        if (VersionUtil.isSupported(getActivity(), type, bean.getVersioncode())) {
                            GalleryActivity.startWithTemplate(getActivity(), bean.getPkgName(),
                                    Integer.valueOf(bean.getParam()));
                        }
                        StatisticsUtil.trackApply("template_" + bean.getName());
                        StatisticsUtil.trackApplyFrom("template_" + bean.getName());
                    } else if (type == 1) {
                        // Filter and background use the bean's name when it has no child modules,
                        // otherwise the first child's package name.
                        String pkg = bean.getName();
                        if (modules != null && modules.size() > 0) {
                            pkg = modules.get(0).getPkgName();
                        }
                        if (VersionUtil.isSupported(getActivity(), type, bean.getVersioncode())) {
                            GalleryActivity.startWithFilter(getActivity(), bean.getId(), pkg);
                        }
                        StatisticsUtil.trackApply("filter_" + bean.getName());
                        StatisticsUtil.trackApplyFrom("filter_" + bean.getName());
                    } else if (type == 4) {
                        String pkg = bean.getName();
                        if (modules != null && modules.size() > 0) {
                            pkg = modules.get(0).getPkgName();
                        }
                        if (VersionUtil.isSupported(getActivity(), type, bean.getVersioncode())) {
                            GalleryActivity.startWithBackground(getActivity(), bean.getName(), pkg);
                        }
                        StatisticsUtil.trackApply("background_" + bean.getName());
                        StatisticsUtil.trackApplyFrom("background_" + bean.getName());
                    }
                }

                @Override
                public void onDownloadComplete() {
                    runAfterInterstitialAd(true, new AdTask(1) {

                        @Override
                        public void run() {
                            runDownloadAction();
                        }
                    });
                }

                @Override
                public void onDownloadResult(boolean res, boolean waitParse) {
                    super.onDownloadResult(res, waitParse);
                }
            });
        }
    }

    /**
     * Results are expected as TenorSearchData, and a null result list counts as a failure. Tags no
     * longer in gifLoadStates, left over from an earlier rebuild, are ignored without counting, so
     * they cannot end the current wait early. The method is synchronized with other GIF callbacks
     * that touch items and the counter.
     */
    @Override
    public synchronized void onGifLoaded(TenorData tenorData) {
        if (tenorData == null || (((TenorSearchData) tenorData).getResults() == null)) {
            onGifLoadFailed(null);
        } else {
            final String name = tenorData.getName();
            if (gifLoadStates.containsKey(name)) {
                boolean isNewData = gifLoadStates.get(name);
                final List<TenorResult> results = ((TenorSearchData) tenorData).getResults();
                // Only tags that were not served from cache update their row's results; removing
                // and re-adding at the same index keeps the row's position. The results are cached
                // in the background in both cases.
                if (isNewData) {
                    for (int i = 0; i < items.size(); i++) {
                        EntranceItem item = items.get(i);
                        if (item instanceof GifItemBean && name.equals(((GifItemBean) item).getTag())) {
                            items.remove(i);
                            ((GifItemBean) item).setResults(results);
                            items.add(i, item);
                        }
                    }
                }
                ThreadPool.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        GifCache.put(name, results);
                    }
                });
                onGifLoadDone();
            }
        }
    }

    @Override
    public void onGifLoadFailed(Throwable e) {
        onGifLoadDone();
    }

    /**
     * Counts successes and failures alike, and releases the list once the count reaches the number
     * of tags. Example: tags A, B and C with B cached still wait for three callbacks, since B is
     * requested too.
     */
    private void onGifLoadDone() {
        gifLoadedCount++;
        if (gifLoadedCount == gifLoadStates.size() && !listReady) {
            listReady = true;
            refreshIfReady();
        }
    }

    public boolean isWarmedUp() {
        return warmedUp;
    }

    /**
     * Ends warm-up without onHomeShown's timers. When called before onActivityCreated, initList
     * and initButtonPager skip the enter animation and show the pager at once.
     */
    public void markWarmedUp() {
        warmedUp = true;
        warmingUp = false;
    }


    /**
     * Shows the system storage dialog only while the preference flag is set, and clears the flag
     * before asking, so a denial is not asked again from here. storageRequestPending stays false,
     * which makes a grant re-run addPermissionItem.
     */
    public void requestStoragePermission() {
        if (AppPreferences.needRequestStorage()
                && PermissionUtil.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppPreferences.setNeedRequestStorage(false);
            PermissionUtil.requestPermission(this, 4008, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            StatisticsUtil.trackAction("permission_mainpage", "storage_dlg_show", String.valueOf(true));
        }
    }

    /**
     * A grant of WRITE_EXTERNAL_STORAGE under request code 4008 removes the storage row. If the
     * request came from requestStoragePermission rather than from the row, the prompt is
     * re-evaluated, which can place an overlay row instead. The outcome is tracked and
     * storageRequestPending is reset either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4008) {
            boolean result = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                        && permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    result = true;
                }
            }
            if (result) {
                removeStoragePermissionItem();
                if (!storageRequestPending) {
                    permissionItemAdded = false;
                    if (addPermissionItem(items) && isDataReady())
                        refresh();
                }
            }
            StatisticsUtil.trackAction("permission_mainpage", "storage_req_result", String.valueOf(result));
            storageRequestPending = false;
        }
    }

    /**
     * An overlay-permission event marks a tracked result for the detail tracking page and re-posts
     * the check 1000 later, after cancelling any earlier post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkFloatWindowPermission(FloatWindowPermissionEvent event) {
        floatRequestPending = true;
        floatResultPending = true;
        ThreadPool.removeUiCallbacks(floatPermissionCheck);
        ThreadPool.runOnUiThreadDelayed(floatPermissionCheck, 1000);
    }

    /**
     * A storage request that reported no permission is resolved here. removeStoragePermissionItem
     * returns true while storage is still denied, so its negation is the tracked result. Otherwise
     * the return is treated as an overlay request and checked 1500 later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4008) {
            floatRequestPending = true;
            if (storageResultPending) {
                boolean result = !removeStoragePermissionItem();
                StatisticsUtil.trackAction("permission_mainpage", "storage_req_result", String.valueOf(result));
                storageResultPending = false;
            } else {
                ThreadPool.removeUiCallbacks(floatPermissionCheck);
                ThreadPool.runOnUiThreadDelayed(floatPermissionCheck, 1500);
            }
        }
    }

    /**
     * Below API 23 it does nothing and the pending flags stay set. Otherwise it removes the
     * overlay row when drawing over other apps is allowed, tracks the result only for a pending
     * request, and clears both flags.
     */
    private Runnable floatPermissionCheck = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean result = Settings.canDrawOverlays(getContext());
                if (result) {
                    removeFloatPermissionItem();
                }
                if (floatRequestPending) {
                    String trackPage = floatResultPending ? "permission_res_detail" : "permission_mainpage";
                    StatisticsUtil.trackAction(trackPage, "float_req_result", String.valueOf(result));
                }
                floatRequestPending = false;
                floatResultPending = false;
            }
        }
    };

    /**
     * Adds at most one prompt row: storage when it is denied, otherwise overlay on API 23 and
     * above when overlays are not allowed. The row goes in at index 4 only when more than four
     * rows exist; with six rows it becomes the fifth. With four or fewer nothing is added, false
     * is returned, and the flag stays clear for a later try.
     */
    private boolean addPermissionItem(List<EntranceItem> items) {
        boolean storage = false;
        boolean result = false;
        if (items != null && !permissionItemAdded) {
            storage = PermissionUtil.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            boolean flow = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flow = !Settings.canDrawOverlays(getContext());
            }
            if (storage || flow) {
                int type;
                String content;
                if (storage) {
                    type = 1;
                    content = String.format(getString(R.string.permission_storage_dialog_content), getString(R.string.app_name));
                } else {
                    type = 2;
                    content = String.format(getString(R.string.permission_floatwindow_dialog_content), getString(R.string.app_name));
                }
                PermissionItemBean permissionItem = new PermissionItemBean(type, content);
                if (items.size() > 4) {
                    items.add(4, permissionItem);
                    permissionItemAdded = true;
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Removes the first overlay row, and refreshes only when a row was removed and data is ready.
     */
    private void removeFloatPermissionItem() {
        boolean removeSuc = false;
        if (items == null) {
            return;
        } else {
            Iterator<EntranceItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                EntranceItem item = iterator.next();
                if (!(item instanceof PermissionItemBean))
                    continue;
                if (((PermissionItemBean) item).getType() == 2) {
                    iterator.remove();
                    removeSuc = true;
                    break;
                }
            }

            if (removeSuc && isDataReady()) {
                refresh();
            }
        }
    }

    /**
     * Returns whether storage is still denied, not whether a row was removed; the row is searched
     * for only once permission is granted. A null list returns false.
     */
    private boolean removeStoragePermissionItem() {
        boolean removeSuc = false;
        if (items == null) {
            return false;
        } else {
            boolean storage = PermissionUtil.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!storage) {
                Iterator<EntranceItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    EntranceItem item = iterator.next();
                    if (!(item instanceof PermissionItemBean))
                        continue;
                    if (((PermissionItemBean) item).getType() == 1) {
                        iterator.remove();
                        removeSuc = true;
                        break;
                    }
                }

                if (removeSuc && isDataReady()) {
                    refresh();
                }
            }
            return storage;
        }
    }

    /**
     * Serves the two prebuilt page views. instantiateItem adds and returns the same view object,
     * so isViewFromObject compares by identity.
     */
    private class ButtonPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
