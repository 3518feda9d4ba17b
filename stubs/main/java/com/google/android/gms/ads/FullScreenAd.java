package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in (see MobileAds): a loaded full-screen ad, shown once: opened, seen, rewarded if it is a rewarded ad,
 * dismissed, each on the main thread.
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Activity activity, final Runnable reward) {
        final FullScreenContentCallback c = callback;
        Handler main = new Handler(Looper.getMainLooper());
        if (shown) {
            main.post(() -> c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.")));
            return;
        }
        shown = true;
        main.post(() -> {
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            if (reward != null) {
                reward.run();
            }
            c.onAdDismissedFullScreenContent();
        });
    }
}
