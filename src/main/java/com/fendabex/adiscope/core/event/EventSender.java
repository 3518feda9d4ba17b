/*
 * Copies an event's Bundle into a map and posts it as the body of the mediation server's event
 * request through the shared dispatcher; the outcome is only logged.
 */
package com.fendabex.adiscope.core.event;

import android.os.Bundle;

import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.util.Logger;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an event, such as a reward whose own request failed, to the mediation server.
 */
public class EventSender {
    private static final EventSender instance = new EventSender();

    public static EventSender getInstance() {
        return instance;
    }

    public void send(final String name, Bundle params) {
        Map<String, Object> body = new HashMap<>();
        // Every key of the Bundle is copied, so a null params throws before anything is sent.
        for (String key : params.keySet()) {
            body.put(key, params.get(key));
        }
        NetworkClient.getDispatcher().enqueue(NetworkClient.getApiService().sendEvent(name, body), new Callback<Void>() {
            @Override
            public void onResponse(Executor<Void> call, Response<Void> response) {
                // A refusal, an HTTP status outside success, is logged with its code and not
                // retried.
                if (!response.isSuccessful()) {
                    Logger.warn("event " + name + " refused: " + response.code());
                }
            }

            @Override
            public void onFailure(Executor<Void> call, Throwable t) {
                // A transport or execution error is only logged; the event is lost.
                Logger.warn("event " + name + " not sent: " + t);
            }
        });
    }
}
