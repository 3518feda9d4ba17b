/*
 * Connects the Unity Ads SDK to the mediation base class as a rewarded video network.
 * Initialization reads the app id from the info bundle, registers the forwarder's show listener
 * and then starts the SDK with the forwarder's init listener. Load and show each look up the
 * placement id in the network meta's server parameters. SDK callbacks come back through the
 * forwarder built by getMediationEventForwarder, while the base class's load event waiter takes
 * over once a load has been requested.
 */
package com.fendabex.adiscope.adapter.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;

public class UnityAdsAdapter extends AbsMediationRewardedVideoAdAdapter<UnityAdsMediationEventForwarder, String> {

    private final String[] mDangerousPermissions = new String[] { };

    private static final String PLACEMENT_ID = "placement_id";
    private static final String APP_ID = "app_id";
    private static final String DELIMITER = ";";

    @Override
    protected UnityAdsMediationEventForwarder getMediationEventForwarder() {
        return new UnityAdsMediationEventForwarder(mActivity);
    }

    @Override
    public void initialize(final Activity activity, String type,
                           final IMediationRewardedVideoAdListener rewardedVideoAdListener, final Bundle info) {
        super.initialize(activity, type, rewardedVideoAdListener, info);

        final String appId = info.getString(APP_ID);

        // An absent or empty app id counts as a server setting error. The load waiter is torn
        // down, and the listener is told of the failure only while an initialization is still
        // pending. The pending flag is cleared in either case.
        if (TextUtils.isEmpty(appId)) {
            destroyLoadEventWaiter();
            if (isInitializing) {
                mMediationRewardedVideoAdListener.onInitializationFailed(this,
                         AdiscopeError.SERVER_SETTING_ERROR);
            }
            isInitializing = false;
            return;
        }

        // The show listener is registered before initialize so that start and finish events reach
        // the forwarder. Initialize gets false and true as its test-mode and per-placement-load
        // flags, and its outcome arrives through the forwarder's init listener.
        UnityAds.addListener(mForwarder.getNetworkShowListener());
        UnityAds.initialize((Context) activity, appId, false, true, mForwarder.getNetworkInitListener());
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        // The waiter starts right after the load request. The load result itself arrives later
        // through the forwarder's load listener.
        UnityAds.load(placementId, mForwarder.getNetworkLoadListener());
        startLoadEventWaiter(networkMeta);
    }

    @Override
    protected void showPlacement(String serviceUnitId, String adapterId, UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);
        // The trace id is committed as the player metadata server id before show is called, so it
        // is set for this play.
        PlayerMetaData playerMetaData = new PlayerMetaData(mActivity);
        playerMetaData.setServerId(mAdiscopeTraceId);
        playerMetaData.commit();
        UnityAds.show(mActivity, placementId);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String[] getRequiredPermissions() {
        return mDangerousPermissions;
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);

        // Reports ready only when all three hold: the placement id is non-empty, it is a key in
        // mRewardVideoMap, and the SDK says it is ready. If either of the first two checks fails,
        // the method returns false without asking the SDK.
        if (!TextUtils.isEmpty(placementId) && mRewardVideoMap.containsKey(placementId)) {
            return UnityAds.isReady(placementId);
        }

        return false;
    }

    @Override
    public String getName() {
        return "unityads";
    }

    @Override
    public String getVersionName() {
        return "3.7.5.2";
    }

    @Override
    public String getPlacementIdKey() {
        return PLACEMENT_ID;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
