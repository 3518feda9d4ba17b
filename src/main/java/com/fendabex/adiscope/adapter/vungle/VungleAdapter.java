/*
 * Connects the Vungle SDK to the mediation base class as a rewarded video network. Initialization
 * takes the app id from the info bundle and starts the SDK on the application context. Load and
 * show read the placement id from each network meta's server parameters, and SDK callbacks are
 * routed through the forwarder's cached listeners. Readiness combines the base class's placement
 * map with the SDK's own playability check.
 */
package com.fendabex.adiscope.adapter.vungle;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.vungle.warren.Vungle;

public class VungleAdapter extends AbsMediationRewardedVideoAdAdapter<VungleMediationEventForwarder, String> {
    /**
     * Returned as is by getRequiredPermissions, with WRITE_EXTERNAL_STORAGE as the only entry.
     */
    private final String[] dangerousPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String PLACEMENT_ID = "placement_id";
    private static final String PLACEMENT_IDS = "placement_ids";
    private static final String APP_ID = "app_id";
    private static final String DELIMITER = ";";

    @Override
    protected VungleMediationEventForwarder getMediationEventForwarder() {
        return new VungleMediationEventForwarder(mActivity);
    }

    @Override
    public void initialize(final Activity activity, String type,
                           final IMediationRewardedVideoAdListener rewardedVideoAdListener, final Bundle info) {
        super.initialize(activity, type, rewardedVideoAdListener, info);

        final String appId = info.getString(APP_ID);

        // Only a null app id is rejected here; an empty string is passed on to Vungle.init. On
        // rejection the waiter is torn down, and failure is reported only if an initialization is
        // still pending.
        if (appId == null) {
            destroyLoadEventWaiter();
            if (isInitializing) {
                mMediationRewardedVideoAdListener.onInitializationFailed(this,
                      AdiscopeError.SERVER_SETTING_ERROR);
            }
            isInitializing = false;
            return;
        }

        // The SDK receives the application context rather than the activity. The init outcome
        // comes back through the forwarder's InitCallback.
        Vungle.init(appId, mActivity.getApplicationContext(), mForwarder.getNetworkInitListener());
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        Vungle.loadAd(placementId, mForwarder.getNetworkLoadListener());
        startLoadEventWaiter(networkMeta);
    }

    @Override
    protected void showPlacement(String serviceUnitId, String adapterId, UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);
        // The trace id is set as the incentivized user id before playAd so that it applies to this
        // play. The other four fields are passed as null.
        Vungle.setIncentivizedFields(mAdiscopeTraceId, null, null, null, null);
        Vungle.playAd(placementId, null, mForwarder.getNetworkShowListener());
    }

    @Override
    public boolean isInitialized() {
        // Initialization state comes from the SDK itself, not from a field kept by the adapter.
        return Vungle.isInitialized();
    }

    @Override
    public String[] getRequiredPermissions() {
        return dangerousPermissions;
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);

        // The placement id must be non-empty and present in mRewardVideoMap before the SDK's
        // canPlayAd is consulted. Otherwise the result is false.
        if (!TextUtils.isEmpty(placementId) && mRewardVideoMap.containsKey(placementId)) {
            return Vungle.canPlayAd(placementId);
        }

        return false;
    }

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    public String getVersionName() {
        return "6.10.2.1";
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public String getPlacementIdKey() {
        return PLACEMENT_ID;
    }
}
