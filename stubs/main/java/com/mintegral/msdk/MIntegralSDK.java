package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral SDK, which serves real ads only on a device: initialization with an app id and key
 * completes on the main thread; a unit id with "nofill" in it gets no video, one with "slow" answers after a minute,
 * any other is filled; a shown video is completed and closed with its reward, each callback on the main thread (see
 * out.MTGRewardVideoHandler).
 */
public class MIntegralSDK {
    public static boolean initialized;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> configuration = new HashMap<>();
        configuration.put("appId", appId);
        configuration.put("appKey", appKey);
        return configuration;
    }

    public void setUserPrivateInfoType(Context context, String type, int status) {
    }

    public void init(final Map<String, String> configuration, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = configuration.get("appId") != null && configuration.get("appKey") != null;
            if (initialized) {
                listener.onInitSuccess();
            } else {
                listener.onInitFail();
            }
        });
    }
}
