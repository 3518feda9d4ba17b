package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which needs Google Play services: initialization
 * completes on the main thread; an ad unit id with "nofill" in it gets no ad (error 3), one with "slow" answers
 * after a minute, any other is filled.
 */
public class MobileAds {
    private static final String SDK = "com.google.android.gms.ads.MobileAds";
    private static AdapterStatus.State state;

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (state == null) {
            state = AdapterStatus.State.NOT_READY;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            state = AdapterStatus.State.READY;
            if (listener != null) {
                listener.onInitializationComplete(getInitializationStatus());
            }
        });
    }

    public static InitializationStatus getInitializationStatus() {
        if (state == null) {
            throw new IllegalStateException("MobileAds.initialize() must be called first");
        }
        return new InitializationStatus(SDK, new AdapterStatus(state));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /**
     * The stand-in's ad server: answers a load for an ad unit on the main thread.
     */
    public static void answer(String adUnitId, final Runnable fill, final LoadCallback<LoadAdError> noFill) {
        Handler main = new Handler(Looper.getMainLooper());
        if (state != AdapterStatus.State.READY) {
            main.post(() -> noFill.call(new LoadAdError(0, "Internal error: MobileAds is not initialized")));
        } else if (adUnitId == null || adUnitId.isEmpty()) {
            main.post(() -> noFill.call(new LoadAdError(1, "Invalid request: missing ad unit id")));
        } else if (adUnitId.contains("nofill")) {
            main.post(() -> noFill.call(new LoadAdError(3, "No fill.")));
        } else {
            main.postDelayed(fill, adUnitId.contains("slow") ? 60000 : 0);
        }
    }

    public interface LoadCallback<T> {
        void call(T value);
    }
}
