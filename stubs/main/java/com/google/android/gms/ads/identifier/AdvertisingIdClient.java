package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-id client, which needs Play services on the device: this
 * device's advertising id is one id generated on first use and kept for the process.
 */
public class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info();
    }

    public static class Info {
        public String getId() {
            return ID;
        }
    }
}
