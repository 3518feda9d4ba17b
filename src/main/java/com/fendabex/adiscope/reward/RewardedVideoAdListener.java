/*
 * Gives the game each stage of a rewarded video, named by unit id. Failures add an AdiscopeError,
 * and onRewarded adds the reward earned.
 */
package com.fendabex.adiscope.reward;

import com.fendabex.adiscope.AdiscopeError;

/**
 * The game's listener, called on the main thread.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded(String unitId);

    void onRewardedVideoAdFailedToLoad(String unitId, AdiscopeError error);

    void onRewardedVideoAdOpened(String unitId);

    void onRewardedVideoAdClosed(String unitId);

    void onRewarded(String unitId, RewardItem rewardItem);

    void onRewardedVideoAdFailedToShow(String unitId, AdiscopeError error);
}
