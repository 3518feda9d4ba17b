/*
 * Turns Google Mobile Ads callbacks for rewarded ads into the mediation layer's listener calls for
 * init, load, show and reward. The getters build SDK callback objects that AdMobAdapter passes to
 * MobileAds.initialize, RewardedAd.load and RewardedAd.show. Each callback forwards to one of the
 * listeners held by the base class: initAdapterListener, loadAdapterListener or
 * showAdapterListener. The init and load callbacks are created once and reused, while the show and
 * reward callbacks are new objects on each call.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;

public class AdMobMediationEventForwarder extends AbsMediationEventForwarder<OnInitializationCompleteListener, RewardedAdLoadCallback, FullScreenContentCallback, OnUserEarnedRewardListener> {
    /**
     * The key of the SDK's own entry in the adapter status map. AdMobAdapter.initialize also uses
     * it to check readiness right away.
     */
    static final String ADAPTER_STATUS_KEY = "com.google.android.gms.ads.MobileAds";

    public AdMobMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public OnInitializationCompleteListener getNetworkInitListener() {
        // Created once and reused for later initialize calls.
        if (networkInitListener == null) {
            networkInitListener = new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // The result is true only when a status exists and its entry under
                    // ADAPTER_STATUS_KEY reports READY. Any other state, such as NOT_READY, gives
                    // false.
                    boolean finalInitResult = initializationStatus != null && initializationStatus.getAdapterStatusMap().get(ADAPTER_STATUS_KEY).getInitializationState().equals(AdapterStatus.State.READY);
                    // Only the init result is moved to the UI thread here. The load, show and
                    // reward callbacks call their listeners on whatever thread the SDK uses.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (initAdapterListener != null) {
                                initAdapterListener.onResultInit(finalInitResult);
                            }
                        }
                    });
                }
            };
        }

        return networkInitListener;
    }

    @Override
    public RewardedAdLoadCallback getNetworkLoadListener() {
        // Shared by all loadPlacement calls, so the result goes to whichever loadAdapterListener
        // is current when the SDK responds.
        if (networkLoadListener == null) {
            networkLoadListener = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    if (loadAdapterListener != null) {
                        loadAdapterListener.onSuccessLoad(rewardedAd);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (loadAdapterListener != null) {
                        // The SDK message and code are packed with a result category, so the
                        // mediation layer can tell no-fill apart from other failures.
                        Bundle extraData = new Bundle();
                        extraData.putString("network_desc", loadAdError.getMessage());
                        extraData.putInt("network_error_code", loadAdError.getCode());
                        // error code 3: no fill
                        if(loadAdError.getCode() == 3) {
                            extraData.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                        } else {
                            extraData.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                        }
                        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, extraData);
                    }
                }
            };
        }

        return networkLoadListener;
    }

    @Override
    public FullScreenContentCallback getNetworkShowListener() {
        // A new callback is returned on each call. The listener is read only when an event fires,
        // so events go to the listener current at that moment.
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // The bundle is built even when there is no show listener, but it is used only if
                // one exists.
                Bundle extraData = new Bundle();
                extraData.putString("network_desc", adError.getMessage());
                extraData.putInt("network_error_code", adError.getCode());
                if (showAdapterListener != null) {
                    showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, extraData);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (showAdapterListener != null) {
                    showAdapterListener.onAdOpened();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (showAdapterListener != null) {
                    showAdapterListener.onAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        };
    }

    @Override
    public OnUserEarnedRewardListener getNetworkRewardListener() {
        // A new listener is returned for each show call.
        return new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull final RewardItem rewardItem) {
                if (showAdapterListener != null) {
                    // The SDK reward is wrapped in the mediation layer's RewardItem. Both getters
                    // read from the SDK item on every call, so type and amount are never copied.
                    showAdapterListener.onRewarded(new com.fendabex.adiscope.reward.RewardItem() {
                        @Override
                        public String getType() {
                            return rewardItem.getType();
                        }

                        @Override
                        public long getAmount() {
                            return rewardItem.getAmount();
                        }
                    });
                }
            }
        };
    }
}
