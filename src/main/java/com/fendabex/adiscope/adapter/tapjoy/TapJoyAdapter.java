/*
 * Connects the Tapjoy SDK during initialize, then loads and shows rewarded video placements for
 * the mediation base class. The Tapjoy app id and the unit id come from the adInfo bundle, and a
 * missing app id reports a setup failure instead of connecting. Each load first registers the
 * trace id with Tapjoy as its user id, once per id. It then requests a placement and stores it in
 * mRewardVideoMap under its placement id, which isLoaded reads. Tapjoy callbacks go through the
 * TapJoyMediationEventForwarder built here, which reports to the base class listeners.
 */
package com.fendabex.adiscope.adapter.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

/**
 * TapJoy for Mediation Adapter.
 */
public class TapJoyAdapter extends AbsMediationRewardedVideoAdAdapter<TapJoyMediationEventForwarder, TJPlacement> {
    private static final String NETWORK_NAME = "tapjoy";
    private static final String UNIT_ID_KEY = "unitId";
    private static final String PLACEMENT_ID = "placement_id";
    private static final String TAPJOY_APP_ID = "app_id";
    private static final String TAPJOY_FLAG_TRUE = "true";
    public static final int TAPJOY_NO_FILL_CODE = 1001;
    static final String LOAD_FAIL_CONTENT_NOT_AVAILABLE_MSG = "Content Not Available";
    /**
     * Starts true and is set again by setAdiscopeTraceId when the id changes. It is cleared only
     * after Tapjoy accepts a user id, so setUserID runs before the first load under each id.
     */
    private boolean needSetUserId = true;

    @Override
    protected TapJoyMediationEventForwarder getMediationEventForwarder() {
        return new TapJoyMediationEventForwarder(mActivity);
    }

    @Override
    public void initialize(Activity activity, String adiscopeTraceId,
                           IMediationRewardedVideoAdListener adListener, Bundle adInfo) {
        super.initialize(activity, adiscopeTraceId, adListener, adInfo);
        // TapJoy app ID
        String tapJoyAppId = adInfo.getString(TAPJOY_APP_ID);
        // Adiscope unit id
        String adiscopeUnitId = adInfo.getString(UNIT_ID_KEY, "");
        // The unit id must be on the forwarder before connect, because its connect listener uses
        // it to build the Tapjoy user id after a successful connect.
        mForwarder.setUnitId(adiscopeUnitId);

        if (!TextUtils.isEmpty(tapJoyAppId)) {
            Hashtable<String, String> connectFlags = new Hashtable<>();
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", TAPJOY_FLAG_TRUE);
            // The connect result reaches the base class through the forwarder's init listener, not
            // through a return value here.
            Tapjoy.connect(activity, tapJoyAppId, connectFlags, mForwarder.getNetworkInitListener());
        } else {
            // With no app id, no connect happens, so the load waiter is dropped and failure is
            // reported only if an initialization is still in progress.
            destroyLoadEventWaiter();
            if (isInitializing) {
                mMediationRewardedVideoAdListener.onInitializationFailed(this, AdiscopeError.SERVER_SETTING_ERROR);
            }
            isInitializing = false;
        }
    }

    @Override
    protected void loadPlacement(final UnitInfo.NetworkMeta networkMeta) {
        final String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);
        // While this flag is true, the request waits for setUserID to answer. Once it succeeds,
        // later loads go straight to the request until the trace id changes.
        if (needSetUserId) {
            Tapjoy.setUserID(mAdiscopeTraceId, new TJSetUserIDListener() {
                @Override
                public void onSetUserIDSuccess() {
                    needSetUserId = false;
                    startLoadEventWaiter(networkMeta);
                    loadTapjoyPlacement(placementId);
                }

                @Override
                public void onSetUserIDFailure(String errorMsg) {
                    // On failure, the queued load, its stored placement and its pending callback
                    // entry are removed, and the listener gets a common-fail result with Tapjoy's
                    // message. needSetUserId stays true, so the next load tries setUserID again.
                    mLoadQueue.poll();
                    mRewardVideoMap.remove(networkMeta.getServerParameters().get(getPlacementIdKey()));
                    Bundle bundle = new Bundle();
                    bundle.putString("network_desc", errorMsg);
                    bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                    mMediationRewardedVideoAdListener.onAdFailedToLoad(networkMeta, AdiscopeError.MEDIATION_ERROR, bundle);
                    mLoadCallbackSet.remove(placementId);
                }
            });
        } else {
            startLoadEventWaiter(networkMeta);
            loadTapjoyPlacement(placementId);
        }
    }

    @Override
    protected void showPlacement(TJPlacement placement, String unitId, UnitInfo.NetworkMeta networkMeta) {
        placement.setVideoListener(mForwarder.getNetworkShowListener());
        placement.showContent();
    }

    private void loadTapjoyPlacement(String placementId) {
        // The forwarder caches one load listener, so load results from every placement arrive at
        // the same callbacks.
        TJPlacement placement = Tapjoy.getPlacement(placementId, mForwarder.getNetworkLoadListener());
        Tapjoy.setActivity(mActivity);
        placement.setVideoListener(mForwarder.getNetworkShowListener());
        // Stored before requestContent, so isLoaded can find the placement while the request is
        // still pending and returns false until Tapjoy reports content ready.
        mRewardVideoMap.put(placementId, placement);
        placement.requestContent();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    protected void reloadAd(UnitInfo.NetworkMeta networkMeta) {
        // Nothing to do for this Adapter.
    }

    @Override
    public boolean isLoaded(final UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);
        // Returns true only when a placement was stored for this id and its content is ready. An
        // empty map, an unknown id or a pending request gives false.
        if (!mRewardVideoMap.isEmpty()) {
            TJPlacement placement = mRewardVideoMap.get(placementId);
            if (placement != null) {
                return placement.isContentReady();
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return NETWORK_NAME;
    }

    @Override
    public String getPlacementIdKey() {
        return PLACEMENT_ID;
    }

    @Override
    public String getVersionName() {
        return "12.8.1.0";
    }

    @Override
    public void onResume() {
        //Nothing to do for this Adapter.
    }

    @Override
    public void onPause() {
        //Nothing to do for this Adapter.
    }

    @Override
    public void onDestroy() {
        //Nothing to do for this Adapter.
    }

    @Override
    public void setAdiscopeTraceId(String adiscopeTraceId) {
        // adiscopeTraceId must not be null. A new id drops every stored placement and pending load
        // made under the old user id. The same id keeps them, and skips setUserID once Tapjoy has
        // accepted it.
        if (!adiscopeTraceId.equals(mAdiscopeTraceId)) {
            needSetUserId = true;
            mAdiscopeTraceId = adiscopeTraceId;
            mRewardVideoMap.clear();
            mLoadCallbackSet.clear();
            mLoadQueue.clear();
        }
    }
}
