/*
 * Reaches Unity's player class only by name at run time: getUnityActivity reads its static
 * currentActivity field and sendMessage invokes its static UnitySendMessage, each logging and
 * swallowing reflection failures.
 */
package com.brareno.unity;

import android.app.Activity;

import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

/**
 * Reaches the Unity player by reflection, so the SDK needs no Unity classes to build.
 */
public class PPUnityReflection {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPUnityReflection.class);

    private static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";

    /**
     * Static helpers only; no instances.
     */
    private PPUnityReflection() {
    }

    public static Activity getUnityActivity() {
        try {
            return (Activity) Class.forName(UNITY_PLAYER).getField("currentActivity").get(null);
        } catch (ReflectiveOperationException e) {
            logger.e("no unity activity", e);
            // A missing Unity player gives null, which callers pass on as their activity.
            return null;
        }
    }

    public static void sendMessage(String gameObject, String method, String message) {
        try {
            // An exception thrown inside UnitySendMessage arrives as InvocationTargetException,
            // itself a ReflectiveOperationException, so it too is only logged and the message is
            // dropped.
            Class.forName(UNITY_PLAYER).getMethod("UnitySendMessage", String.class, String.class, String.class)
                    .invoke(null, gameObject, method, message);
        } catch (ReflectiveOperationException e) {
            logger.e("UnitySendMessage failed", e);
        }
    }
}
