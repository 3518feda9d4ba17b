package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's product details listener. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
