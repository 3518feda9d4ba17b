/*
 * Defines what each ad network's interstitial adapter offers: initialization with an activity, a
 * listener and a configuration Bundle, loading and checking ads per network meta, and showing them
 * for a unit.
 */
package com.fendabex.adiscope.mediation.interstitial;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.InterstitialInfo;

/**
 * One ad network's interstitial.
 */
public interface MediationInterstitialAdAdapter {
    void initializeInterstitial(Activity activity, MediationInterstitialAdListener listener, Bundle configuration);

    boolean isInitializedInterstitial();

    void loadInterstitial(InterstitialInfo.NetworkMeta meta);

    void showInterstitial(String unitId, InterstitialInfo.NetworkMeta meta);

    String getInterstitialPlacementId();

    boolean isLoadedInterstitial(InterstitialInfo.NetworkMeta meta);

    String getName();
}
