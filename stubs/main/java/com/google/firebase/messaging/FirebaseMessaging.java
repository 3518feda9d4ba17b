package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Cloud Messaging's client, which needs Google Play services: a token for this install (made
 * at the first call, kept while the app runs, as an install under the Unity stand-in lasts), and FCM's own record
 * of the topics each token subscribed to, in memory.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    /** token → topic → the day it was subscribed */
    private static final Map<String, Map<String, String>> subscriptions = new ConcurrentHashMap<>();

    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return Task.done(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return Task.failed(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        subscriptions.computeIfAbsent(token, t -> new ConcurrentHashMap<>())
                .put(topic, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        return Task.done(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        subscriptions.computeIfAbsent(token, t -> new ConcurrentHashMap<>()).remove(topic);
        return Task.done(null);
    }

    /** What FCM tells an app server about a token: the topics it subscribed to, and when. */
    public static Map<String, String> topics(String token) {
        return new HashMap<>(token == null ? Map.of() : subscriptions.getOrDefault(token, Map.of()));
    }
}
