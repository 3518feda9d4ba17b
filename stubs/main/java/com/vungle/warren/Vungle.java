package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK, which serves real ads only on a device, with its callback types InitCallback,
 * LoadAdCallback and PlayAdCallback and its error, error.VungleException, with its code getExceptionCode().
 * Initialization completes on the main thread; a placement id with "nofill" in it gets no ad (code 1), one with
 * "slow" answers after a minute, any other is filled; a play of a playable placement starts, is rewarded and ends,
 * each callback on the main thread.
 */
public class Vungle {
    private static final Set<String> playable = new HashSet<>();
    private static boolean initialized;

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        main().post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        if (!initialized) {
            main().post(() -> callback.onError(placementId, new VungleException(9, "Vungle is not initialized")));
        } else if (placementId.contains("nofill")) {
            main().post(() -> callback.onError(placementId, new VungleException(1, "No ad to serve")));
        } else {
            main().postDelayed(() -> {
                playable.add(placementId);
                callback.onAdLoad(placementId);
            }, placementId.contains("slow") ? 60000 : 0);
        }
    }

    public static boolean canPlayAd(String placementId) {
        return playable.contains(placementId);
    }

    public static void setIncentivizedFields(String userId, String title, String body, String keepWatching, String close) {
    }

    public static void playAd(final String placementId, Object adConfig, final PlayAdCallback callback) {
        final boolean play = playable.remove(placementId);
        main().post(() -> {
            if (!play) {
                callback.onError(placementId, new VungleException(10, "Ad is not playable"));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}
