/*
 * Translates callbacks from the Mintegral SDK into the mediation layer's adapter listeners. An
 * init listener reports success or failure, and a single reward-video listener covers both loading
 * and showing. Both listeners are created on first request and cached in inherited fields, so
 * every handler the adapter builds shares the same load listener. Each callback checks that the
 * matching adapter listener is set before calling it, and several events only write to the log.
 */
package com.fendabex.adiscope.adapter.mobvista;

import android.app.Activity;
import android.os.Bundle;

import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.out.SDKInitStatusListener;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.util.OpenLogger;

public class MobVistaMediationEventForwarder extends AbsMediationEventForwarder<SDKInitStatusListener, RewardVideoListener, Void, Void> {


    public MobVistaMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public void setUnitId(String mUnitId) {
        this.mUnitId = mUnitId;
    }

    @Override
    public SDKInitStatusListener getNetworkInitListener() {
        // Built once on the first call and reused afterwards. The value handed back is whatever
        // the base class's getter returns.
        if (networkInitListener == null) {
            networkInitListener = new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(true);
                    }
                }

                @Override
                public void onInitFail() {
                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(false);
                    }
                }
            };
        }
        return super.getNetworkInitListener();
    }

    @Override
    public RewardVideoListener getNetworkLoadListener() {
        if (networkLoadListener == null) {
            networkLoadListener = new RewardVideoListener() {
                @Override
                public void onLoadSuccess(String placementId, String unitId) {
                    // Only logged. Load success is reported later, in onVideoLoadSuccess, once the
                    // video itself has loaded.
                    OpenLogger.logw("Mobvista.RewardVideoListener.onLoadSuccess : " + unitId);
                }

                @Override
                public void onVideoLoadSuccess(String placementId, String unitId) {
                    OpenLogger.logw("Mobvista.RewardVideoListener.onVideoLoadSuccess : " + unitId);
                    if (loadAdapterListener != null) {
                        loadAdapterListener.onSuccessLoad();
                    }
                }

                @Override
                public void onVideoLoadFail(String msg) {
                    OpenLogger.logw("Mobvista.RewardVideoListener.onVideoLoadFail no isLoaded");
                    if (loadAdapterListener != null) {
                        Bundle extraInfo = new Bundle();
                        extraInfo.putString("network_desc", msg);
                        // lastIndexOf > 0 requires the marker to appear after the first character.
                        // A message with some prefix followed by the marker counts as no-fill,
                        // while a message that is exactly the marker, or lacks it, is a common
                        // failure.
                        if (msg.lastIndexOf(MobVistaAdapter.MOBVISTA_NO_FILL_ERROR_MSG_SUFFIX) > 0) {
                            extraInfo.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                        } else {
                            extraInfo.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                        }
                        // Both kinds of failure use the same mediation error and carry the raw SDK
                        // message under network_desc. Only the result code in the bundle differs.
                        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, extraInfo);
                    }
                }

                @Override
                public void onAdShow() {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdOpened();
                    }
                }

                @Override
                public void onAdClose(boolean isCompleteView, final String rewardInfo, final float rewardAmount) {
                    if (showAdapterListener != null) {
                        // A reward is granted only when the view completed, and before the close
                        // event, so listeners see onRewarded first and then onAdClosed.
                        if (isCompleteView) {
                            showAdapterListener.onRewarded(new RewardItem() {
                                @Override
                                public String getType() {
                                    return rewardInfo;
                                }

                                @Override
                                public long getAmount() {
                                    // The cast truncates the float toward zero; for example, 2.9
                                    // becomes 2.
                                    return (long) rewardAmount;
                                }
                            });
                        }
                        showAdapterListener.onAdClosed();
                    }
                }

                @Override
                public void onShowFail(String msg) {
                    OpenLogger.logw("Mobvista.RewardVideoListener.onShowFail : " + msg);
                    if (showAdapterListener != null) {
                        Bundle extraInfo = new Bundle();
                        extraInfo.putString("network_desc", msg);
                        // Every show failure maps to the same mediation error, with the SDK
                        // message passed in network_desc.
                        showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, extraInfo);
                    }
                }

                @Override
                public void onVideoAdClicked(String placementId, String unitId) {
                    OpenLogger.logw("Mobvista.RewardVideoListener.onVideoAdClicked placementId: " + placementId + ", unitId: " + unitId);
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClick();
                    }
                }

                @Override
                public void onVideoComplete(String placementId, String unitId) {
                    // Completion is only logged. Whether a reward is granted is decided in
                    // onAdClose.
                    OpenLogger.logw("Mobvista.RewardVideoListener.onVideoComplete placementId: " + placementId + ", unitId: " + unitId);
                }

                @Override
                public void onEndcardShow(String placementId, String unitId) {
                    OpenLogger.logw("Mobvista.RewardVideoListener.onEndcardShow placementId: " + placementId + ", unitId: " + unitId);
                }
            };
        }
        // The one cached instance is returned on every call.
        return networkLoadListener;
    }
}
