package com.fendabex.adiscope.reward;

/**
 * A reward: its unit (type) and amount.
 */
public interface RewardItem {
    String getType();

    long getAmount();
}
