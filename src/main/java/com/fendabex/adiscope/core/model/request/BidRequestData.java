/*
 * Builds the string map a bid request sends, under fixed snake_case keys.
 */
package com.fendabex.adiscope.core.model.request;

import java.util.HashMap;
import java.util.Map;

/**
 * A bid request for one placement of a bidding network.
 */
public class BidRequestData {
    private final Map<String, String> data = new HashMap<>();

    public BidRequestData(String appId, String placementId, String sdkVersion, String adiscopeTraceId, String bidTitle) {
        data.put("app_id", appId);
        data.put("placement_id", placementId);
        data.put("sdk_version", sdkVersion);
        data.put("adiscope_trace_id", adiscopeTraceId);
        data.put("bid_title", bidTitle);
    }

    /**
     * Returns the map itself, not a copy, so changes to it change the request; null arguments stay
     * as null values.
     */
    public Map<String, String> getBidRequestData() {
        return data;
    }
}
