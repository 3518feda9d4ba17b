/*
 * In the SDK this type is an interface.
 */
package com.google.android.gms.ads.initialization;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Mobile Ads' initialization status (see com.google.android.gms.ads.MobileAds).
 */
public class InitializationStatus {
    private final Map<String, AdapterStatus> adapterStatusMap = new HashMap<>();

    public InitializationStatus(String adapter, AdapterStatus status) {
        adapterStatusMap.put(adapter, status);
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
