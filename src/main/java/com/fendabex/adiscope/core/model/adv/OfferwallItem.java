package com.fendabex.adiscope.core.model.adv;

import lombok.Getter;

/**
 * An offer of the offerwall: what the user is to do and the reward for it. Top-placed offers fill the best-ads
 * sections first, by their top place priority; the others by their priority.
 */
@Getter
public class OfferwallItem {
    private int itemId;
    private int groupId;
    private String adType;
    private String title;
    private String actionDescription;
    private String iconUrl;
    private long reward;
    private String rewardUnit;
    private boolean topPlace;
    private long topPlacePriority;
    private long priority;
    /** the sponsorship the offer belongs to, if any */
    private SponsorshipItem sponsorshipItem;
}
