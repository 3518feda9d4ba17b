package com.fendabex.adiscope.core.model.adv;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * A unit's offerwall as the mediation server answers it: how it is laid out, its offers by ad type, its sponsorships
 * and the reward all of them pay together.
 */
@Getter
public class OfferwallInfo {
    private OfferwallConfig offerwallConfig;
    private List<String> excludedAdTypes;
    private List<SponsorshipItem> sponsorshipItems;
    private List<OfferwallItem> cpsItems;
    private List<OfferwallItem> cpiItems;
    private List<OfferwallItem> cpeItems;
    private List<OfferwallItem> cpaItems;
    private long totalReward;

    @Getter
    public static class OfferwallConfig {
        /** true: the offers come before the sponsorships */
        private boolean offerwallListTop;
        private List<OfferwallDefaultConfig> offerwallDefaultConfig;
        private List<BestAdsConfig> bestAdsConfig;
    }

    /**
     * What a user took part in on the unit's offerwall, and the ad types whose campaigns no longer pay: installed
     * before, or aged.
     */
    @Getter
    public static class History {
        private List<CampaignDone> campaignDoneList;
        private ArrayList<String> installedHistoryTypes;
        private ArrayList<String> agedHistoryTypes;
    }
}
