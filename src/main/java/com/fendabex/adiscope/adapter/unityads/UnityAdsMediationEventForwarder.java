/*
 * Turns Unity Ads SDK callbacks into the mediation framework's adapter events. Each of the three
 * getters builds its anonymous listener on the first call, caches it in a base-class field and
 * returns that same instance on later calls. Every forwarding callback first checks that the
 * matching adapter listener (init, load or show) is set, and drops the event when it is not. Load
 * failures are classified into a result code inside a bundle. A completed play produces a reward
 * before the close event.
 */
package com.fendabex.adiscope.adapter.unityads;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.util.OpenLogger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsMediationEventForwarder
        extends AbsMediationEventForwarder<IUnityAdsInitializationListener, IUnityAdsLoadListener, IUnityAdsListener, Void> {

    public UnityAdsMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public IUnityAdsInitializationListener getNetworkInitListener() {
        // The listener is created lazily and then reused, so repeated calls hand the SDK the same
        // object.
        if (networkInitListener == null) {
            networkInitListener = new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(true);
                    }
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                    // Every initialization error, whatever its kind or message, is reduced to a
                    // plain false result.
                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(false);
                    }
                }
            };
        }

        return networkInitListener;
    }

    @Override
    public IUnityAdsLoadListener getNetworkLoadListener() {
        if (networkLoadListener == null) {
            networkLoadListener = new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    if (loadAdapterListener != null) {
                        loadAdapterListener.onSuccessLoad(placementId);
                    }
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                    if (loadAdapterListener != null) {
                        // The bundle carries the SDK message and the error enum's ordinal as the
                        // network code. The result key separates no-fill from everything else:
                        // NO_FILL maps to RESULT_NO_FILL, and any other load error maps to
                        // RESULT_COMMON_FAIL. The error argument passed along is
                        // AdiscopeError.NO_FILL in both cases.
                        Bundle bundle = new Bundle();
                        bundle.putString("network_desc", message);
                        bundle.putInt("network_error_code", unityAdsLoadError.ordinal());

                        if (unityAdsLoadError.ordinal() == UnityAds.UnityAdsLoadError.NO_FILL.ordinal()) {
                            bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                        } else {
                            bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                        }

                        loadAdapterListener.onFailedLoad(AdiscopeError.NO_FILL, bundle);
                    }
                }
            };
        }

        return networkLoadListener;
    }

    @Override
    public IUnityAdsListener getNetworkShowListener() {
        if (networkShowListener == null) {
            networkShowListener = new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    // Readiness is only logged here. isLoaded asks the SDK directly instead.
                    OpenLogger.logw("Unityads.onPlacementContentReady : " + placementId);
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdOpened();
                    }
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    if (showAdapterListener != null) {

                        // Only a COMPLETED finish grants the fixed reward of amount 1 with an
                        // empty type, and that reward is sent before onAdClosed. Any other finish
                        // state goes straight to onAdClosed.
                        if (finishState == UnityAds.FinishState.COMPLETED) {
                            showAdapterListener.onRewarded(new RewardItem() {
                                @Override
                                public long getAmount() {
                                    return 1;
                                }

                                @Override
                                public String getType() {
                                    return "";
                                }
                            });
                        }

                        showAdapterListener.onAdClosed();
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                    // SDK-wide errors are only logged. They do not signal a failure to any pending
                    // load or show.
                    OpenLogger.logw("Unityads.onUnityServicesError : " + unityAdsError.name() + ", message : " + message);
                }

            };
        }

        return networkShowListener;
    }
}
