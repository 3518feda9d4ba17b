package com.fendabex.adiscope.core.model;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A unit as the mediation server answers it: its state, its reward and the waterfall of networks to load it from.
 */
@Getter
public class UnitInfo {
    private String xb3TraceId;
    private boolean active;
    private boolean live;
    private boolean timeLimited;
    /** the reward token, for a reward that the app reports itself */
    private String token;
    private String rewardUnit;
    private long rewardAmount;
    private List<NetworkMeta> networks;

    /**
     * One network of the waterfall.
     */
    @Getter
    public static class NetworkMeta {
        private String name;
        private String instanceName;
        private String adiscopeTraceId;
        @Setter
        private String ecpm;
        /** true for a bidding network */
        private boolean networkType;
        private boolean clientReward;
        private Map<String, String> serverParameters;
        @Setter
        private String unitName;
        @Setter
        private long elapsedTime;

        public boolean getNetworkType() {
            return networkType;
        }
    }
}
