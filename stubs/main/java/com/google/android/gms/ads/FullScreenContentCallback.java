package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' full-screen ad events (see MobileAds).
 */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
