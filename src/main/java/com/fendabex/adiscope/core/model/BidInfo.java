/*
 * The bid service's answer: bids, each with its price and a payload nested under
 * sdk_rendering_data.
 */
package com.fendabex.adiscope.core.model;

import java.util.List;

/**
 * The bid service's answer.
 */
public class BidInfo {
    public List<Bid> bids;

    public static class Bid {
        public float price;
        public SdkRenderingData sdk_rendering_data;
    }

    public static class SdkRenderingData {
        public String bid_payload;
    }
}
