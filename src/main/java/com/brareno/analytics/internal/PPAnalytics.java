/*
 * Reads the device's advertising id in a PPWorkTask and passes the id, or null, to the callback.
 */
package com.brareno.analytics.internal;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.task.PPWorkTask;

public class PPAnalytics {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPAnalytics.class);

    private PPAnalytics() {
    }

    /**
     * The advertising id, read off the main thread; null where the device has none.
     */
    public static PPWorkTask<?, ?> requestAdid(Context context, PPCallback<String> callback) {
        // The application context is captured, so the background work keeps no activity alive.
        final Context app = context.getApplicationContext();
        return new PPWorkTask<Void, String>(callback) {
            @Override
            protected String doWork(Void param) {
                // Any exception is logged and turned into a null id. The task still ends with a
                // result instead of a failure.
                try {
                    return AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
                } catch (Exception e) {
                    logger.w("no advertising id", e);
                    return null;
                }
            }
        }.execute();
    }
}
