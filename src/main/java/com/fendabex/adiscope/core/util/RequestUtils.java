package com.fendabex.adiscope.core.util;

import android.os.Build;

public class RequestUtils {
    /**
     * The title a bid request names its sender by: the SDK's platform and the device model.
     */
    public static String getBidTitle() {
        return "adiscope-android " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}
