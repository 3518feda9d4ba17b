package com.fendabex.adiscope.core.model.adv;

import lombok.Getter;

/**
 * A section of best offers: its ad type ("CPI" and "CPE" share one) and how many offers it shows.
 */
@Getter
public class BestAdsConfig {
    private String name;
    private int exposureCount;
}
