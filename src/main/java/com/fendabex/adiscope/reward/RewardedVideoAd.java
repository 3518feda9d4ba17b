package com.fendabex.adiscope.reward;

/**
 * The rewarded video a game loads for a unit and shows; results go to its listener.
 */
public interface RewardedVideoAd {
    void load(String unitId);

    boolean isLoaded(String unitId);

    boolean show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
}
