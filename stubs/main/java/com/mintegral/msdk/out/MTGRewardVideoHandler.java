package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;

/**
 * Stand-in for Mintegral's rewarded video of one unit (see com.mintegral.msdk.MIntegralSDK).
 */
public class MTGRewardVideoHandler {
    private final String placementId;
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (!MIntegralSDK.initialized) {
            main.post(() -> listener.onVideoLoadFail("load failed: SDK not initialized"));
        } else if (unitId.contains("nofill")) {
            main.post(() -> listener.onVideoLoadFail("load failed: EXCEPTION_RETURN_EMPTY"));
        } else {
            main.postDelayed(() -> {
                ready = true;
                listener.onLoadSuccess(placementId, unitId);
                listener.onVideoLoadSuccess(placementId, unitId);
            }, unitId.contains("slow") ? 60000 : 0);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId, String userId) {
        final boolean show = ready;
        ready = false;
        main.post(() -> {
            if (!show) {
                listener.onShowFail("video is not ready");
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete(placementId, unitId);
            listener.onAdClose(true, rewardId, 1);
        });
    }
}
