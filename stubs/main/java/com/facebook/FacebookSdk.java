package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's entry: it needs the app id before it starts. */
public class FacebookSdk {
    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        if (applicationId == null) {
            throw new FacebookException("no Facebook app id");
        }
    }
}
