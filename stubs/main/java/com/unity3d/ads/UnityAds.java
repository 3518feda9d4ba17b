package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity Ads SDK, which serves real ads only on a device: initialization completes on the main
 * thread; a placement id with "nofill" in it gets no ad, one with "slow" answers after a minute, any other is filled;
 * a show of a ready placement starts and completes, each callback on the main thread.
 */
public class UnityAds {
    public enum UnityAdsInitializationError {INTERNAL_ERROR}

    public enum UnityAdsLoadError {INITIALIZE_FAILED, NO_FILL}

    public enum FinishState {COMPLETED}

    public enum UnityAdsError {SHOW_ERROR}

    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static final Set<String> ready = new HashSet<>();
    private static boolean initialized;

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static void addListener(IUnityAdsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void initialize(Context context, String gameId, boolean testMode, boolean enablePerPlacementLoad,
                                  final IUnityAdsInitializationListener listener) {
        main().post(() -> {
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        if (!initialized) {
            main().post(() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized"));
        } else if (placementId.contains("nofill")) {
            main().post(() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId));
        } else {
            main().postDelayed(() -> {
                ready.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }, placementId.contains("slow") ? 60000 : 0);
        }
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        final boolean shown = ready.remove(placementId);
        main().post(() -> {
            for (IUnityAdsListener listener : listeners) {
                if (!shown) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                    continue;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
