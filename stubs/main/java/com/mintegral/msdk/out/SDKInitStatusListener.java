package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's initialization listener (see com.mintegral.msdk.MIntegralSDK).
 */
public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail();
}
