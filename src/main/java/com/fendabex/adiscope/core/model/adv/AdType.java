package com.fendabex.adiscope.core.model.adv;

/**
 * The kinds of offer: CPI (install an app), CPE (reach a goal in it), CPA (an action such as signing up), CPS (a
 * purchase); a sponsorship's kind carries the prefix "SP_".
 */
public class AdType {
    public static boolean isOfferwallCPI(String adType) {
        return "CPI".equals(adType) || "SP_CPI".equals(adType);
    }
}
