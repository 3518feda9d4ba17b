package com.android.billingclient.api;

/** Stand-in for Google Play Billing's acknowledge listener. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
