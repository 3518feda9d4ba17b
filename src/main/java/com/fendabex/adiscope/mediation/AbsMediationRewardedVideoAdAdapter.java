/*
 * Runs a rewarded-video network adapter for the mediation layer. initialize installs an init
 * callback on the subclass's forwarder and starts a timeout timer. loadAd and reloadAd start
 * network loads through loadPlacement, and showVideo hands a cached ad to showPlacement. Network
 * events come back through the forwarder listeners built here and are relayed to the mediation
 * listener. Loads share three pieces of state: mRewardVideoMap caches ad objects by placement id,
 * mLoadQueue holds placements queued for reload, and mLoadCallbackSet marks placements whose
 * result a caller awaits. initialize must run first, because it sets the listener, forwarder,
 * Activity and timeout.
 */
package com.fendabex.adiscope.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbsMediationRewardedVideoAdAdapter<T extends AbsMediationEventForwarder, RV> implements IMediationRewardedVideoAdAdapter {

    public static final String PARAM_KEY_RESULT = "result";
    public static final String PARAM_KEY_DESC = "desc";
    public static final String PARAM_KEY_NETWORK = "network";
    public static final String PARAM_KEY_PLACEMENT_ID = "placement_id";
    public static final String PARAM_KEY_NETWORK_VERSION = "networkVersion";
    public static final String PARAM_KEY_NETWORK_TIMEOUT = "networkTimeout";

    public static final String PARAM_KEY_TRACE_ID = "adiscopeTraceId";
    public static final String PARAM_KEY_NETWORK_DESC = "network_desc";
    public static final String PARAM_KEY_NETWORK_ERROR_CODE = "network_error_code";

    protected IMediationRewardedVideoAdListener mMediationRewardedVideoAdListener;
    protected Activity mActivity;
    /**
     * Holds loaded network ad objects keyed by placement id. An entry is dropped when it is shown,
     * opened, fails to show, fails to load or times out, so a shown ad is not reused.
     */
    protected HashMap<String, RV> mRewardVideoMap = new HashMap<>();
    /**
     * Placements queued by reloadAd. The head is polled on each load result or timeout, and while
     * the queue is non-empty, loadAd and reloadAd start no new load.
     */
    protected ConcurrentLinkedQueue<String> mLoadQueue = new ConcurrentLinkedQueue<>();
    /**
     * Placement ids requested through loadAd. A result reaches the mediation listener only while
     * its id is here, so a load started only by reloadAd finishes without a callback.
     */
    protected Set<String> mLoadCallbackSet = new HashSet<>();
    protected T mForwarder;
    protected String mAdiscopeTraceId;
    /**
     * isInitializing is true from initialize until the first init result or init timeout, which
     * limits init reporting to once per initialize call.
     */
    protected boolean initialized, isInitializing = false;
    private LoadEventWaiter mLoadEventWaiter;
    private int mNetworkTimeout;

    @Override
    public void initialize(final Activity activity, String initConfig, IMediationRewardedVideoAdListener mediationRewardedVideoAdListener, final Bundle serverParameters) {
        mActivity = activity;
        mMediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
        mForwarder = getMediationEventForwarder();

        // This is the timer delay in milliseconds. Bundle.getInt yields 0 when the key is absent,
        // so the timer then fires on the next main-loop pass.
        mNetworkTimeout = serverParameters.getInt(PARAM_KEY_NETWORK_TIMEOUT);

        mForwarder.setInitAdapterListener(new MediationEventForwardInterface.onInitListener() {
            @Override
            public void onResultInit(boolean result) {
                initialized = result;
                if(initialized) {
                    if(isInitializing) {
                        // The init timer is cancelled before success is reported, so the timer
                        // cannot also report a failure.
                        destroyLoadEventWaiter();
                        mMediationRewardedVideoAdListener.onInitializationSucceeded(AbsMediationRewardedVideoAdAdapter.this);
                    }
                }else {
                    destroyLoadEventWaiter();

                    if (isInitializing) {
                        mMediationRewardedVideoAdListener.onInitializationFailed(AbsMediationRewardedVideoAdAdapter.this, AdiscopeError.SERVER_SETTING_ERROR);
                    }
                }
                // Clearing the flag makes any later result, or the timer, report nothing more.
                isInitializing = false;
            }
        });

        // A null meta makes the timer treat expiry as an init timeout, which reports
        // onInitializationFailed if no result came first.
        startLoadEventWaiter(null);

        isInitializing = true;
    }

    protected abstract T getMediationEventForwarder();

    protected abstract void loadPlacement(UnitInfo.NetworkMeta networkMeta);

    /**
     * A load starts only when the queue is empty, and then the placement is queued once. For
     * example, with an empty queue, reloading A loads A and leaves [A] until A's result polls it.
     * If loadPlacement throws, A is not queued.
     */
    protected void reloadAd(UnitInfo.NetworkMeta networkMeta) {
        try {
            String placement = networkMeta.getServerParameters().get(getPlacementIdKey());
            if(mLoadQueue.isEmpty())
                loadPlacement(networkMeta);

            if(!mLoadQueue.contains(placement)) {
                mLoadQueue.add(placement);
            }
        } catch (Exception e) {
        }
    }

    protected abstract void showPlacement(RV rv, String unitId, UnitInfo.NetworkMeta networkMeta);

    protected MediationEventForwardInterface.onLoadListener createLoadListener(final UnitInfo.NetworkMeta networkMeta) {
        // placementId is fixed when the listener is built, so results are tied to this meta. Each
        // loadAd replaces the forwarder's listener.
        final String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        final UnitInfo.NetworkMeta _meta = networkMeta;
        MediationEventForwardInterface.onLoadListener listener =
                new MediationEventForwardInterface.onLoadListener<RV>() {
                    @Override
                    public void onSuccessLoad() {
                        // Reported success is checked with isLoaded, and an ad that is not
                        // actually ready is turned into a common load failure.
                        if(isLoaded(networkMeta)) {
                            destroyLoadEventWaiter();
                            if(mLoadCallbackSet.contains(placementId))
                                mMediationRewardedVideoAdListener.onAdLoaded(_meta);

                            // The finished load leaves the queue. For example, [A, B] becomes [B]
                            // after A succeeds; reloadAd with A's meta then sees a non-empty
                            // queue, so it starts no load and appends A, giving [B, A].
                            mLoadQueue.poll();
                            mLoadCallbackSet.remove(placementId);
                            if (mLoadQueue.peek() != null) {
                                reloadAd(_meta);
                            }
                        }else {
                            Bundle _bundle = new Bundle();
                            _bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.LOAD_FAILED);
                            _bundle.putInt(PARAM_KEY_RESULT, AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                            onFailedLoad(AdiscopeError.MEDIATION_ERROR, _bundle);
                        }
                    }

                    @Override
                    public void onSuccessLoad(RV info) {
                        // The ad object is cached before the shared success path runs its isLoaded
                        // check.
                        mRewardVideoMap.put(placementId, info);
                        onSuccessLoad();
                    }

                    @Override
                    public void onFailedLoad(AdiscopeError error, Bundle info) {
                        // A failure clears the timer, the queue head, any cached object and the
                        // awaiting mark for this placement.
                        destroyLoadEventWaiter();
                        if(mLoadCallbackSet.contains(placementId))
                            mMediationRewardedVideoAdListener.onAdFailedToLoad(_meta, error, info);

                        mLoadQueue.poll();
                        mRewardVideoMap.remove(networkMeta.getServerParameters().get(getPlacementIdKey()));
                        mLoadCallbackSet.remove(placementId);
                    }
                };
        return listener;
    }

    /**
     * Opening the ad or failing to show it removes the cached ad, and closing it triggers reloadAd
     * so the next ad is fetched.
     */
    protected MediationEventForwardInterface.onShowListener createShowListener(final String unitId, final UnitInfo.NetworkMeta networkMeta) {
        return new MediationEventForwardInterface.onShowListener() {
            @Override
            public void onAdOpened() {
                mRewardVideoMap.remove(networkMeta.getServerParameters().get(getPlacementIdKey()));
                mMediationRewardedVideoAdListener.onAdOpened(unitId, networkMeta);
            }

            @Override
            public void onAdShowFailed(AdiscopeError error, Bundle info) {
                mRewardVideoMap.remove(networkMeta.getServerParameters().get(getPlacementIdKey()));
                showFail(unitId, networkMeta, error, info);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                mMediationRewardedVideoAdListener.onRewarded(unitId, networkMeta, rewardItem);
            }

            @Override
            public void onAdClosed() {
                mMediationRewardedVideoAdListener.onAdClosed(unitId, networkMeta);
                reloadAd(networkMeta);
            }

            @Override
            public void onAdClick() {
                mMediationRewardedVideoAdListener.onClicked(unitId, networkMeta);
            }
        };
    }

    @Override
    public void loadAd(final UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());

        // An empty or missing placement id fails at once with SERVER_SETTING_ERROR and diagnostic
        // values, and leaves the queue and the awaiting set untouched.
        if (TextUtils.isEmpty(placementId)) {
            Bundle infoBundle = new Bundle();
            infoBundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
            infoBundle.putString("PLACEMENT_EMPTY_PLACEMENT_ID", getPlacementIdKey());
            infoBundle.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", networkMeta.getServerParameters().entrySet().size());
            infoBundle.putString("PLACEMENT_EMPTY_PLACEMENT_ID", placementId);
            infoBundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
            mMediationRewardedVideoAdListener.onAdFailedToLoad(networkMeta, AdiscopeError.SERVER_SETTING_ERROR, infoBundle);
            return;
        }

        // A cached ad is reported loaded immediately. Otherwise the placement is marked as
        // awaited, so the load result or the timer reports it.
        if (isLoaded(networkMeta)) {
            mMediationRewardedVideoAdListener.onAdLoaded(networkMeta);
            return;
        }else {
            mLoadCallbackSet.add(placementId);
        }

        // The listener is replaced on every call, so the forwarder's next load events are tied to
        // this request's meta.
        mForwarder.setLoadAdapterListener(createLoadListener(networkMeta));

        // While a reload is queued, no new load starts, and the forwarder's next load result goes
        // to the listener just set.
        if (mLoadQueue.isEmpty()) {
            loadPlacement(networkMeta);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void showVideo(final String unitId, UnitInfo.NetworkMeta networkMeta) {

        // The listener and unit id go to the forwarder before showPlacement, so events from this
        // show carry this unit.
        mForwarder.setShowAdapterListener(createShowListener(unitId, networkMeta));
        mForwarder.setUnitId(unitId);

        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        // The cached object is read before the isLoaded check and removed before showing. It is
        // null when the network reported success without an ad object.
        RV rewardedVideo = mRewardVideoMap.get(placementId);
        if (isLoaded(networkMeta)) {
            mRewardVideoMap.remove(placementId);
            showPlacement(rewardedVideo, unitId, networkMeta);
        } else {
            Bundle infoBundle = new Bundle();
            infoBundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NOT_LOADED_ITEM);
            showFail(unitId, networkMeta, AdiscopeError.MEDIATION_ERROR, infoBundle);
        }
    }

    /**
     * The network version, network name, the meta's trace id and the placement id are added to the
     * caller's bundle before the failure is relayed.
     */
    private void showFail(String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle info) {
        info.putString(PARAM_KEY_NETWORK_VERSION, getVersionName());
        info.putString(PARAM_KEY_NETWORK, getName());
        info.putString(PARAM_KEY_TRACE_ID, networkMeta.getAdiscopeTraceId());
        info.putString(PARAM_KEY_PLACEMENT_ID, networkMeta.getServerParameters().get(getPlacementIdKey()));
        mMediationRewardedVideoAdListener.onAdFailedToShow(unitId, networkMeta, error, info);
    }

    @Override
    public void setAdiscopeTraceId(String value) {
        mAdiscopeTraceId = value;
    }

    protected void startLoadEventWaiter(UnitInfo.NetworkMeta lastRequestedNetworkMeta) {
        // One waiter is reused. The meta is updated even when a timer is already pending, so that
        // timer reads the latest meta when it fires.
        if(mLoadEventWaiter == null)
            mLoadEventWaiter = new LoadEventWaiter(this);

        mLoadEventWaiter.setNetworkMeta(lastRequestedNetworkMeta);
        mLoadEventWaiter.startLoadWaiter();
    }

    protected void destroyLoadEventWaiter() {
        // This does nothing before the first start.
        if(mLoadEventWaiter != null)
            mLoadEventWaiter.destroy();
    }

    /**
     * mNetworkTimeout 이후 초기화 또는 로드 결과를 대신 전달한다.
     */
    private class LoadEventWaiter {

        private boolean isWaiting = false;
        /**
         * The handler runs on the main looper, so the timeout runs on the UI thread. It is built
         * from mActivity, which initialize must set first.
         */
        private final Handler mHandler;
        private final AbsMediationRewardedVideoAdAdapter mAdapter;
        private UnitInfo.NetworkMeta mNetworkMeta;

        public LoadEventWaiter(AbsMediationRewardedVideoAdAdapter adapter) {
            mHandler = new Handler(mActivity.getMainLooper());
            mAdapter = adapter;
        }

        public void setNetworkMeta(UnitInfo.NetworkMeta networkMeta) {
            mNetworkMeta = networkMeta;
        }

        public void startLoadWaiter() {
            // A second start while a timer is pending posts no extra timer.
            if(!isWaiting) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null meta means this timer guards initialization rather than a load.
                        if(mNetworkMeta == null) {
                            destroy();

                            if (isInitializing) {
                                mMediationRewardedVideoAdListener.onInitializationFailed(mAdapter, AdiscopeError.SERVER_SETTING_ERROR);
                            }
                            isInitializing = false;

                        }else {
                            // The timer has fired, so the next load posts its own.
                            destroy();
                            String placementId = mNetworkMeta.getServerParameters().get(getPlacementIdKey());

                            // Only a load still awaited through loadAd is reported. If the ad
                            // became ready in the meantime, it is reported loaded instead of timed
                            // out.
                            if (mLoadCallbackSet.contains(placementId)) {

                                if (!isLoaded(mNetworkMeta)) {
                                    Bundle _bundle = new Bundle();
                                    // For example, with a timeout of 5000, the failure bundle
                                    // carries 5000 under networkTimeout, along with the timeout
                                    // description and result code.
                                    _bundle.putInt(PARAM_KEY_NETWORK_TIMEOUT, mNetworkTimeout);
                                    _bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_TIME_OUT);
                                    _bundle.putInt(PARAM_KEY_RESULT, AdiscopeNetworkResult.RESULT_TIME_OUT);
                                    mMediationRewardedVideoAdListener.onAdFailedToLoad(mNetworkMeta, AdiscopeError.MEDIATION_ERROR, _bundle);
                                    mRewardVideoMap.remove(mNetworkMeta.getServerParameters().get(getPlacementIdKey()));
                                } else {
                                    mMediationRewardedVideoAdListener.onAdLoaded(mNetworkMeta);
                                }

                                // Either outcome ends the request, so the queue head and the
                                // awaiting mark are cleared just as a load result would clear
                                // them.
                                mLoadQueue.poll();
                                mLoadCallbackSet.remove(placementId);
                            }
                        }
                    }
                }, mNetworkTimeout);
            }
            isWaiting = true;
        }

        public void destroy() {
            // A null token removes every pending callback and message on this handler, which
            // cancels the timer.
            mHandler.removeCallbacksAndMessages(null);
            isWaiting = false;
        }
    }
}
