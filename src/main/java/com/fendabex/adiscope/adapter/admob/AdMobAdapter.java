/*
 * Connects the mediation layer to the Google Mobile Ads SDK for rewarded and interstitial ads.
 * Rewarded ads go through the base adapter: loadPlacement and showPlacement start SDK calls whose
 * results come back through the shared AdMobMediationEventForwarder. Interstitials use a separate
 * path: initializeInterstitial stores the activity and listener, loadInterstitial caches each
 * loaded ad in mInterstitialMap under its unit id, and showInterstitial takes it out again. Both
 * paths read the unit id and child flag from the server parameters and build requests through
 * createAdRequest, which sets the SDK's process-wide request configuration.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.util.OpenLogger;
import com.fendabex.adiscope.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class AdMobAdapter extends AbsMediationRewardedVideoAdAdapter<AdMobMediationEventForwarder, RewardedAd> implements MediationInterstitialAdAdapter {
    private static final long LOAD_TIMEOUT_SEC = 10;
    /**
     * Set by initializeInterstitial as soon as SDK initialization is requested, without waiting
     * for it to finish.
     */
    private boolean isInitializedInterstitial;
    private MediationInterstitialAdListener mInterstitialListener;
    /**
     * Loaded interstitials keyed by the unit_id server parameter. An entry is added only in the
     * load callback and removed by showInterstitial, so a key here means an ad is ready to show.
     */
    private final Map<String, InterstitialAd> mInterstitialMap = new HashMap<>();
    private final static String CHILD_YN = "child_yn";
    private final static String OPT_MAX_AD_CONTENT_RATING = "max_ad_content_rating";
    private final static String UNIT_ID = "unit_id";

    @Override
    public void setAdiscopeTraceId(String mTraceId) {

    }

    @Override
    public void initialize(Activity activity, String targetName, IMediationRewardedVideoAdListener listener, Bundle configuration) {
        super.initialize(activity, targetName, listener, configuration);

        // The forwarder's init listener reports completion later if the SDK is not ready yet. The
        // lines below cover the case where the SDK already reports READY at this point, for
        // example when it was initialized earlier.
        MobileAds.initialize(activity, mForwarder.getNetworkInitListener());
        try {
            Map<String, AdapterStatus> map = MobileAds.getInitializationStatus().getAdapterStatusMap();
            AdapterStatus status = map.get(AdMobMediationEventForwarder.ADAPTER_STATUS_KEY);
            // The SDK's own entry in the status map is looked up with the forwarder's key. When
            // that entry is not READY, nothing happens here and the result comes only from the
            // init listener.
            if (status.getInitializationState() == AdapterStatus.State.READY) {
                initialized = true;
                destroyLoadEventWaiter();
                // Success is reported only while isInitializing is still set, and the flag is
                // cleared right after, so a repeated call does not report success twice.
                if (isInitializing) {
                    mMediationRewardedVideoAdListener.onInitializationSucceeded(AdMobAdapter.this);
                }
                isInitializing = false;
            }
        } catch (Exception e) {
            // Any exception thrown while reading the status ends initialization here as a failure
            // with SERVER_SETTING_ERROR, reported only if initialization was still in progress.
            destroyLoadEventWaiter();
            if (isInitializing) {
                mMediationRewardedVideoAdListener.onInitializationFailed(AdMobAdapter.this, AdiscopeError.SERVER_SETTING_ERROR);
            }
            isInitializing = false;
        }
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta meta) {
        // The waiter starts before the request is sent, so it is already running when the result
        // arrives.
        startLoadEventWaiter(meta);
        String adUnitId = meta.getServerParameters().get(UNIT_ID);
        String childYn = meta.getServerParameters().get(CHILD_YN);
        AdRequest adRequest = createAdRequest(childYn);
        // The result comes back asynchronously through the forwarder's shared load listener, not
        // through this method.
        RewardedAd.load(mActivity, adUnitId,
                adRequest, mForwarder.getNetworkLoadListener());
    }

    @Override
    protected void showPlacement(RewardedAd rewardedAd, String unitName, UnitInfo.NetworkMeta networkMeta) {
        // The callback is set before show so that open, close and show-failure events reach the
        // forwarder. The reward arrives separately through the reward listener.
        rewardedAd.setFullScreenContentCallback(mForwarder.getNetworkShowListener());
        rewardedAd.show(mActivity, mForwarder.getNetworkRewardListener());
    }

    private final String[] dangerousPermissions = new String[0];

    @Override
    public String[] getRequiredPermissions() {
        return dangerousPermissions;
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(UNIT_ID);
        // A placement counts as loaded only if it has an entry in the map and that entry is not
        // null.
        if (mRewardVideoMap.containsKey(placementId)) {
            return mRewardVideoMap.get(placementId) != null;
        }
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String getVersionName() {
        return "20.5.0.0";
    }

    @Override
    public String getName() {
        return "admob";
    }

    /**
     * Trace: null or empty gives UNSPECIFIED with rating G; "NO" gives FALSE with rating MA; any
     * other value, such as "YES", gives TRUE and keeps rating G.
     */
    private AdRequest createAdRequest(String childDirected) {
        int childDirectedTag = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        String maxContent = RequestConfiguration.MAX_AD_CONTENT_RATING_G;
        if(!TextUtils.isEmpty(childDirected)) {
            if(childDirected.equals("NO")) {
                childDirectedTag = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
                maxContent = RequestConfiguration.MAX_AD_CONTENT_RATING_MA;
            } else {
                childDirectedTag = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE;
            }
        }
        final RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        configurationBuilder.setTagForChildDirectedTreatment(childDirectedTag);
        configurationBuilder.setMaxAdContentRating(maxContent);
        RequestConfiguration configuration = configurationBuilder.build();

        // This configuration is global to the SDK, so it applies to every later request in the
        // process and not only to the returned AdRequest, which carries no settings of its own.
        MobileAds.setRequestConfiguration(configuration);

        return new AdRequest.Builder().build();
    }


    @Override
    protected AdMobMediationEventForwarder getMediationEventForwarder() {
        // Created lazily once and reused, so every rewarded request shares the same forwarder and
        // its cached listeners.
        if (mForwarder == null)
            mForwarder = new AdMobMediationEventForwarder(mActivity);
        return mForwarder;
    }

    @Override
    public String getPlacementIdKey() {
        return UNIT_ID;
    }

    @Override
    public void initializeInterstitial(Activity activity, MediationInterstitialAdListener listener, Bundle configuration) {
        mActivity = activity;
        mInterstitialListener = listener;
        // Called without a completion listener, so interstitial readiness is not checked against
        // the SDK result.
        MobileAds.initialize(activity);
        isInitializedInterstitial = true;
    }

    private void removeRewardedInstance(String placementId) {
        mRewardVideoMap.remove(placementId);
    }

    @Override
    public boolean isInitializedInterstitial() {
        return isInitializedInterstitial;
    }

    @Override
    public void loadInterstitial(final InterstitialInfo.NetworkMeta meta) {
        final String placementId = meta.getServerParameters().get(UNIT_ID);
        String childYn = meta.getServerParameters().get(CHILD_YN);

        // A unit that is already cached is not requested again. Its cached ad is reported as
        // loaded right away.
        if(!mInterstitialMap.containsKey(placementId)) {
            AdRequest adRequest = createAdRequest(childYn);
            // A new forwarder is created for each request and bound to this unit's meta, so show
            // events for this ad carry the right meta.
            final AdMobInterstitialMediationEventForwarder forwarder = new AdMobInterstitialMediationEventForwarder(mActivity, mInterstitialListener, AdMobAdapter.this, placementId);
            forwarder.setNetworkMeta(meta);
            InterstitialAd.load(mActivity,placementId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    OpenLogger.logw("admob.InterstitialAd.onAdLoaded. adUnitId: " + placementId);
                    interstitialAd.setFullScreenContentCallback(forwarder);
                    // The ad is stored before the listener hears of the load, so
                    // isLoadedInterstitial already returns true when onAdLoaded runs.
                    mInterstitialMap.put(placementId, interstitialAd);
                    forwarder.onAdLoaded(meta);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    OpenLogger.logw("admob.InterstitialAd.onAdFailedToLoad. adUnitId: " + placementId + ", errorCode: "+loadAdError.getCode());
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString("network_desc", loadAdError.getMessage());
                    errorBundle.putInt("network_error_code", loadAdError.getCode());
                    // error code 3: no fill
                    if(loadAdError.getCode() == 3) {
                        errorBundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                    } else {
                        errorBundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                    }
                    forwarder.onAdFailedToLoad(meta, AdiscopeError.MEDIATION_ERROR, errorBundle);
                }
            });
        } else {
            mInterstitialListener.onAdLoaded(meta);
        }
    }

    @Override
    public void showInterstitial(String unitId, InterstitialInfo.NetworkMeta meta) {
        Bundle errorData = new Bundle();
        String placementId = meta.getServerParameters().get(UNIT_ID);

        // A missing key gives INTERNAL_ERROR, while a key whose value is null gives
        // MEDIATION_ERROR. Open, close and show failures after a show call arrive through the
        // forwarder bound at load time.
        if (mInterstitialMap.containsKey(placementId)) {
            if (!Utils.isApplicationInForeground(mActivity)) {
                errorData.putString("network_desc", "interstitial.show was called when app is in background");
                mInterstitialListener.onAdFailedToShow(meta, AdiscopeError.MEDIATION_ERROR, errorData);
                return;
            }
            InterstitialAd interstitialAd = mInterstitialMap.get(placementId);
            if (interstitialAd != null) {
                interstitialAd.show(mActivity);
            } else {
                errorData.putString("network_desc", "interstitial instant not loaded");
                mInterstitialListener.onAdFailedToShow(meta, AdiscopeError.MEDIATION_ERROR, errorData);
            }
        } else {
            errorData.putString("network_desc", "interstitial instant not found");
            mInterstitialListener.onAdFailedToShow(meta, AdiscopeError.INTERNAL_ERROR, errorData);
        }

        // This runs on every path but the background refusal, and drops only this unit's cached ad,
        // which a later show of the unit needs a fresh load for.
        mInterstitialMap.remove(placementId);
    }

    @Override
    public String getInterstitialPlacementId() {
        return UNIT_ID;
    }

    @Override
    public boolean isLoadedInterstitial(InterstitialInfo.NetworkMeta meta) {
        String placementId = meta.getServerParameters().get(getInterstitialPlacementId());
        // Only the presence of the key is checked. Entries are written only from onAdLoaded, and
        // each one holds the ad that was loaded.
        return mInterstitialMap.containsKey(placementId);
    }
}
