package com.fendabex.adiscope.core.model;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The media (app) as the mediation server answers it: the networks it may use, with their settings, and how long
 * a rewarded-video load may take.
 */
public class MediaInfo {
    @Getter
    private int rvLoadTimeoutSecond;
    @Getter
    private Map<String, NetworkMeta> networks;
    @Setter
    private boolean initialize;

    public Map<String, NetworkMeta> getValidNetworkMetas() {
        return networks;
    }

    /**
     * Drops a network whose adapter can't be used, so that no later load tries it.
     */
    public void removeInvalidNetwork(String name) {
        networks.remove(name);
    }

    @Getter
    public static class NetworkMeta {
        private Map<String, String> serverParameters;
        /** ms */
        private int networkTimeout;
    }
}
