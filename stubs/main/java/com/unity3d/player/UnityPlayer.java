package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player, which is not to be had here: it keeps the current activity and, in place of
 * the engine's message queue to C#, prints each message as one line and keeps it for tests.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** every message sent to Unity, as "GameObject.Method(text)" */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
