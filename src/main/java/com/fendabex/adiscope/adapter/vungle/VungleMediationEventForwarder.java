/*
 * Turns Vungle SDK callbacks into the mediation framework's adapter events. Each getter creates
 * its anonymous callback on first use, stores it in a base-class field and returns the same
 * instance from then on. Every forwarding callback checks that the matching adapter listener is
 * set and otherwise drops the event. Load errors and playback errors both become bundles holding
 * the exception's localized message and numeric code. Opens, clicks, rewards and the
 * single-argument end event map directly to adapter events.
 */
package com.fendabex.adiscope.adapter.vungle;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;

public class VungleMediationEventForwarder extends AbsMediationEventForwarder<InitCallback, LoadAdCallback, PlayAdCallback, Void> {

    public VungleMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public InitCallback getNetworkInitListener() {
        if (networkInitListener == null) {
            networkInitListener = new InitCallback() {
                @Override
                public void onSuccess() {
                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(true);
                    }
                }

                @Override
                public void onError(VungleException exception) {
                    // Any VungleException is reduced to a false init result. Its code and message
                    // are not passed on.
                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(false);
                    }
                }

                // Auto-cached ads are not tracked here. Loads are reported only through the load
                // callback.
                @Override
                public void onAutoCacheAdAvailable(String placementId) {

                }
            };
        }

        return networkInitListener;
    }

    @Override
    public LoadAdCallback getNetworkLoadListener() {
        if (networkLoadListener == null) {
            networkLoadListener = new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    if (loadAdapterListener != null) {
                        loadAdapterListener.onSuccessLoad(placementId);
                    }
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    if (loadAdapterListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("network_desc", exception.getLocalizedMessage());
                        // The exception code is both the recorded code and the basis for the result
                        // chosen below.
                        bundle.putInt("network_error_code", exception.getExceptionCode());

                        // error code 1: no ad to serve
                        if (exception.getExceptionCode() == 1) {
                            // For example, an exception code of 1 yields RESULT_NO_FILL, and any
                            // other code yields RESULT_COMMON_FAIL.
                            bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                        } else {
                            bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                        }

                        // The error argument is MEDIATION_ERROR for either result, so only the
                        // bundle's result key tells no-fill apart from other failures.
                        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }
            };
        }

        return networkLoadListener;
    }

    @Override
    public PlayAdCallback getNetworkShowListener() {
        if (networkShowListener == null) {
            networkShowListener = new PlayAdCallback() {
                @Override
                public void creativeId(String creativeId) {

                }

                @Override
                public void onAdEnd(String placementReferenceId) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClosed();
                    }
                }

                @Override
                public void onAdStart(String placementId) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdOpened();
                    }
                }

                // Left empty. Closing comes from the single-argument onAdEnd and rewards come from
                // onAdRewarded, so completion and click flags here are not used.
                @Override
                public void onAdEnd(String placementId, boolean completed, boolean clicked) {

                }

                @Override
                public void onAdClick(String placementId) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClick();
                    }
                }

                @Override
                public void onAdViewed(String placementId) {

                }

                @Override
                public void onAdLeftApplication(String placementId) {

                }

                @Override
                public void onAdRewarded(String placementId) {
                    if (showAdapterListener != null) {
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
                }

                // A playback error becomes a show failure and carries Vungle's message and code.
                @Override
                public void onError(String placementId, VungleException vungleException) {
                    // Unlike load errors, playback errors get no result key in the bundle. Only
                    // the message and the code are forwarded.
                    if (showAdapterListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("network_desc", vungleException.getLocalizedMessage());
                        bundle.putInt("network_error_code", vungleException.getExceptionCode());
                        showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }
            };
        }

        return networkShowListener;
    }
}
