/*
 * Takes every event an adapter reports. Initialization results name the adapter itself, load
 * results name only the network meta, and every event from opening onwards adds the unit id being
 * shown. Failures carry an AdiscopeError and a Bundle of extra parameters, and onRewarded carries
 * the RewardItem earned.
 */
package com.fendabex.adiscope.mediation.reward;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.reward.RewardItem;

/**
 * What an adapter reports to the mediator.
 */
public interface IMediationRewardedVideoAdListener {
    void onInitializationSucceeded(AbsMediationRewardedVideoAdAdapter adapter);

    void onInitializationFailed(AbsMediationRewardedVideoAdAdapter adapter, AdiscopeError error);

    void onAdLoaded(UnitInfo.NetworkMeta networkMeta);

    void onAdFailedToLoad(UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params);

    void onAdOpened(String unitId, UnitInfo.NetworkMeta networkMeta);

    void onRewarded(String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem);

    void onAdClosed(String unitId, UnitInfo.NetworkMeta networkMeta);

    void onAdFailedToShow(String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params);

    void onClicked(String unitId, UnitInfo.NetworkMeta networkMeta);
}
