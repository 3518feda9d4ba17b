package com.fendabex.adiscope.core.model.adv;

import lombok.Getter;

/**
 * An ad type the offerwall lists: "CPI", "CPE", "CPA" or "CPS".
 */
@Getter
public class OfferwallDefaultConfig {
    private String name;
}
