package com.fendabex.adiscope.core.model;

import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * An interstitial unit.
 */
public class InterstitialInfo {
    /**
     * One network's interstitial placement: its server parameters (such as "unit_id").
     */
    @Getter
    @ToString
    public static class NetworkMeta {
        private Map<String, String> serverParameters;

        public NetworkMeta(Map<String, String> serverParameters) {
            this.serverParameters = serverParameters;
        }
    }
}
