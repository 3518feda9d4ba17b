/*
 * Receives full-screen events for one loaded interstitial and passes them, along with load
 * results, to the mediation interstitial listener. loadInterstitial creates one instance per load
 * request, passes it the load outcome through onAdLoaded or onAdFailedToLoad, and sets it as the
 * ad's content callback. Each event is posted to the UI thread through the activity. When the
 * listener is null, events are dropped.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.util.OpenLogger;

public class AdMobInterstitialMediationEventForwarder extends FullScreenContentCallback {
    private Activity activity;
    private MediationInterstitialAdListener listener;
    /**
     * Set by setNetworkMeta before the load starts. The show-related callbacks use this stored
     * meta, while the load methods take their meta as an argument.
     */
    private InterstitialInfo.NetworkMeta networkMeta;
    private MediationInterstitialAdAdapter adapter;
    private boolean interstitialLoaded = false;
    /**
     * The unit id passed to the constructor, used only in log lines.
     */
    private String adUnitId;
    private String unitId;

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setNetworkMeta(InterstitialInfo.NetworkMeta networkMeta) {
        this.networkMeta = networkMeta;
    }

    void setInterstitialLoaded(boolean interstitialLoaded) {
        this.interstitialLoaded = interstitialLoaded;
    }

    boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull final AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle errorData = new Bundle();
                    errorData.putString("network", adapter.getName());
                    errorData.putString("network_desc", adError.getMessage());
                    listener.onAdFailedToShow(networkMeta, AdiscopeError.MEDIATION_ERROR, errorData);
                }
            });
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        OpenLogger.logw("admob.InterstitialAd.onAdOpened. adUnitId: " + adUnitId);
        onAdOpened(networkMeta);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        OpenLogger.logw("admob.InterstitialAd.onAdClosed. adUnitId: " + adUnitId);
        onAdClosed(networkMeta);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    public AdMobInterstitialMediationEventForwarder(Activity activity, MediationInterstitialAdListener listener, MediationInterstitialAdAdapter adapter, String unitId) {
        super();
        this.activity = activity;
        this.listener = listener;
        this.adapter = adapter;
        this.adUnitId = unitId;
    }

    public void onAdLoaded(final InterstitialInfo.NetworkMeta meta) {
        // Set before the listener is notified, so the flag is already true when onAdLoaded runs on
        // the UI thread.
        interstitialLoaded = true;
        if (listener != null) {
            // Posting to the UI thread means the listener runs after this method returns, not
            // inside the SDK callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(meta);
                }
            });
        }
    }

    public void onAdFailedToLoad(final InterstitialInfo.NetworkMeta meta, final AdiscopeError error, final Bundle data) {
        // Cleared on failure so the flag reflects only the latest load outcome.
        interstitialLoaded = false;
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(meta, error, data);
                }
            });
        }
    }

    public void onAdOpened(final InterstitialInfo.NetworkMeta meta) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdOpened(meta);
                }
            });
        }
    }

    public void onAdClosed(final InterstitialInfo.NetworkMeta meta) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed(meta);
                }
            });
        }
    }
}
