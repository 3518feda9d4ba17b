/*
 * Defines what each network's rewarded-video adapter offers: initialization from an activity, a
 * config string, a listener and server parameters, then loading, checking and showing ads per
 * network meta. It also exposes a name, a version and a placement-id key, along with pause, resume
 * and destroy hooks.
 */
package com.fendabex.adiscope.mediation.reward;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.UnitInfo;

/**
 * One ad network's rewarded video, as the mediator drives it.
 */
public interface IMediationRewardedVideoAdAdapter {
    void initialize(Activity activity, String initConfig, IMediationRewardedVideoAdListener listener, Bundle serverParameters);

    void loadAd(UnitInfo.NetworkMeta networkMeta);

    boolean isInitialized();

    boolean isLoaded(UnitInfo.NetworkMeta networkMeta);

    void showVideo(String unitId, UnitInfo.NetworkMeta networkMeta);

    void setAdiscopeTraceId(String adiscopeTraceId);

    String[] getRequiredPermissions();

    String getName();

    String getVersionName();

    String getPlacementIdKey();

    void onPause();

    void onResume();

    void onDestroy();
}
