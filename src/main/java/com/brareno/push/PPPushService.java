/*
 * Receives Firebase Cloud Messaging data messages and initializes the base module with the service
 * context. It then hands the "message" data value to the push implementation, marked as a remote
 * push.
 */
package com.brareno.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brareno.base.PPBase;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.push.internal.PPPushImpl;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PPPushService extends FirebaseMessagingService {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPPushService.class);

    @Override
    public void onMessageReceived(RemoteMessage message) {
        logger.d("From: %s", message.getFrom());

        PPBase.Factory.getInstance().initialize(this);

        Map<String, String> data = message.getData();

        PPPushImpl impl = (PPPushImpl)PPPush.Factory.getInstance();
        // A message without a "message" key passes null, which notifyPush returns on without doing
        // anything.
        impl.notifyPush(this, data.get("message"), "remote");
    }

    @Override
    public void onNewToken(@NotNull String s) {

    }
}
