package com.android.billingclient.api;

/** Stand-in for Google Play Billing's product details: the product and its type. */
public class SkuDetails {
    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
