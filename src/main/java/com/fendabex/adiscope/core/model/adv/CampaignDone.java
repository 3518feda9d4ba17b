package com.fendabex.adiscope.core.model.adv;

import lombok.Getter;
import lombok.Setter;

/**
 * An offer the user took part in, as the history lists it: when, and whether it still pays (valid status 0) or has
 * ended (any other status).
 */
@Getter
public class CampaignDone extends OfferwallItem {
    /** seconds */
    private long attendTime;
    @Setter
    private int validStatus;
}
