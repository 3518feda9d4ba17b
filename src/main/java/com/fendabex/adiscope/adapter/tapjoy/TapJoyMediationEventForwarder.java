/*
 * Turns Tapjoy SDK callbacks into the adapter callbacks held by the base forwarder, covering init,
 * load, show and reward. Each getter builds its listener on first call and returns that same
 * instance afterwards, so every placement shares it. After a successful connect, the forwarder
 * sets a Tapjoy user id built from the unit id before reporting the init result. Load outcomes,
 * close and click come from the placement listener. Opening, video errors and completion come from
 * the video listener. A finished video starts a currency balance query, and the balance response
 * becomes the reward item passed to onRewarded.
 */
package com.fendabex.adiscope.adapter.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

/**
 * Event forwarder class for tapjoy.
 */
public class TapJoyMediationEventForwarder
        extends AbsMediationEventForwarder<TJConnectListener, TJPlacementListener, TJPlacementVideoListener, TJGetCurrencyBalanceListener> {
    public TapJoyMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public TJConnectListener getNetworkInitListener() {
        // Built lazily, so the adapter's connect call and any later caller share one listener.
        if (networkInitListener == null) {
            networkInitListener = new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    // Init is reported only after setUserID answers. Success also gives Tapjoy the
                    // activity to show content from, and a failed setUserID reports init as failed
                    // even though the connect worked.
                    if (!TextUtils.isEmpty(mUnitId)) {
                        // The user id is the unit id joined to itself with a pipe, so a unit id of
                        // "u1" gives "u1|u1".
                        Tapjoy.setUserID(mUnitId + "|" + mUnitId, new TJSetUserIDListener() {
                            @Override
                            public void onSetUserIDSuccess() {
                                Tapjoy.setActivity(mActivity);
                                if (initAdapterListener != null) {
                                    initAdapterListener.onResultInit(true);
                                }
                            }

                            @Override
                            public void onSetUserIDFailure(String errorMsg) {
                                if (initAdapterListener != null) {
                                    initAdapterListener.onResultInit(false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onConnectFailure() {
                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(false);
                    }
                }
            };
        }
        return networkInitListener;
    }

    @Override
    public TJPlacementListener getNetworkLoadListener() {
        if (networkLoadListener == null) {
            networkLoadListener = new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement placement) {
                    // A successful request with no available content counts as no fill. When
                    // content is available, nothing is reported here and the result waits for
                    // onContentReady.
                    if (loadAdapterListener != null && !placement.isContentAvailable()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("desc", AdiscopeDescription.TAPJOY_NOT_AVAILABLE);
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }

                @Override
                public void onRequestFailure(TJPlacement placement, TJError tjError) {
                    if (loadAdapterListener != null) {
                        Bundle bundle = new Bundle();
                        // Tapjoy's own message and numeric code are passed through, so callers can
                        // tell network errors apart from the generic common-fail result.
                        bundle.putString("network_desc", tjError.message);
                        bundle.putInt("network_error_code", tjError.code);
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }

                @Override
                public void onContentReady(TJPlacement placement) {
                    if (loadAdapterListener != null) {
                        // Readiness is checked again here. If isContentReady is false, a common
                        // failure is reported instead of success.
                        if (placement.isContentReady()) {
                            loadAdapterListener.onSuccessLoad();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("desc", AdiscopeDescription.TAPJOY_NOT_READY_CONTENT);
                            bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                            loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
                        }
                    }
                }

                @Override
                public void onContentShow(TJPlacement placement) {
                    // Nothing to do for this Forwarder.
                }

                // Only dismissal maps to onAdClosed; onContentShow above reports nothing, because
                // opening is signalled by onVideoStart.
                @Override
                public void onContentDismiss(TJPlacement placement) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClosed();
                    }
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String productId) {
                    // Nothing to do for this Forwarder.
                }

                // Purchase and reward requests from Tapjoy are ignored. The reward reported to the
                // adapter comes only from the currency balance query after a video completes.
                @Override
                public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String itemId, int quantity) {
                    // Nothing to do for this Forwarder.
                }

                // Clicks arrive on the placement listener rather than the video listener, so this
                // one listener serves both load and show stages.
                @Override
                public void onClick(TJPlacement placement) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClick();
                    }
                }
            };
        }
        return networkLoadListener;
    }

    @Override
    public TJPlacementVideoListener getNetworkShowListener() {
        if (networkShowListener == null) {
            networkShowListener = new TJPlacementVideoListener() {
                @Override
                public void onVideoStart(TJPlacement placement) {
                    // Video start is what the adapter treats as the ad having opened.
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdOpened();
                    }
                }

                @Override
                public void onVideoError(TJPlacement placement, String message) {
                    // Video errors become show failures carrying Tapjoy's message, with no result
                    // code in the bundle.
                    if (showAdapterListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("network_desc", message);
                        showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }

                @Override
                public void onVideoComplete(TJPlacement placement) {
                    // Completion does not report a reward directly. It asks Tapjoy for the current
                    // currency balance, and the reward listener reports whatever comes back.
                    Tapjoy.getCurrencyBalance(getNetworkRewardListener());
                }
            };
        }
        return networkShowListener;
    }

    @Override
    public TJGetCurrencyBalanceListener getNetworkRewardListener() {
        if (networkRewardListener == null) {
            networkRewardListener = new TJGetCurrencyBalanceListener() {
                @Override
                public void onGetCurrencyBalanceResponse(final String currencyName, final int balance) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onRewarded(new RewardItem() {
                            @Override
                            public String getType() {
                                return currencyName;
                            }

                            @Override
                            public long getAmount() {
                                return balance;
                            }
                        });
                    }
                }

                @Override
                public void onGetCurrencyBalanceResponseFailure(String error) {
                    // A failed balance query after completion is reported as a show failure, so no
                    // reward reaches the adapter for that view.
                    if (showAdapterListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("network_desc", error);
                        showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }
            };
        }
        return networkRewardListener;
    }
}
