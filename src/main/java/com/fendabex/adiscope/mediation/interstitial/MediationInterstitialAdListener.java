/*
 * Carries an interstitial's load and show outcomes, each tied to the network meta it concerns.
 * Both failure callbacks add an AdiscopeError and a Bundle of extra parameters.
 */
package com.fendabex.adiscope.mediation.interstitial;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;

/**
 * What an interstitial adapter reports to its caller, on the main thread.
 */
public interface MediationInterstitialAdListener {
    void onAdLoaded(InterstitialInfo.NetworkMeta meta);

    void onAdFailedToLoad(InterstitialInfo.NetworkMeta meta, AdiscopeError error, Bundle params);

    void onAdOpened(InterstitialInfo.NetworkMeta meta);

    void onAdClosed(InterstitialInfo.NetworkMeta meta);

    void onAdFailedToShow(InterstitialInfo.NetworkMeta meta, AdiscopeError error, Bundle params);
}
