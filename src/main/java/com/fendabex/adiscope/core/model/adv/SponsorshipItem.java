package com.fendabex.adiscope.core.model.adv;

import lombok.Getter;

/**
 * A sponsored offer, shown as a big banner above (or below) the offerwall's list.
 */
@Getter
public class SponsorshipItem {
    private int itemId;
    private int creativesId;
    private boolean hideBigBanner;
    /** "SP_CPI", "SP_CPE", "SP_CPA" or "SP_CPS" */
    private String adType;
    private String advertiserName;
    private String eventDetail;
    private String paymentCondition;
    private String mainImgUrl;
    private long reward;
    private String rewardUnit;
}
