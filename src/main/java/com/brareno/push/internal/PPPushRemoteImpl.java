/*
 * Remote push handling. getPushToken takes the token from FirebaseMessaging, registers it through
 * PPPushApi, caches the allow flag the server returns, and only then hands the token back.
 * Subscribing and unsubscribing from topics go to Firebase alone and only log the outcome, while
 * getSubscribedToTopicPush asks the server. The flag is stored in PPDataCacheManager as "true" or
 * "false" under one key.
 */
package com.brareno.push.internal;

import android.content.Context;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.push.PPPushRemote;
import com.brareno.push.api.PPPushApi;
import com.brareno.push.api.model.PushTopic;
import com.brareno.push.api.model.RegisterTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

/**
 * Remote pushes come through Firebase Cloud Messaging. The allow flag is the server's: kept here as the server last
 * answered it (a setAllow, or the flag it gives back when a token is registered); allowed until it says otherwise.
 */
public class PPPushRemoteImpl implements PPPushRemote {
    private static final String KEY_REMOTE_PUSH_ALLOW = "isRemotePushAllow";
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPPushRemoteImpl.class);

    @Override
    public void updatePushAllow(boolean isAllow) {
        logger.i("updatePushAllow, allow : %b", isAllow);
        PPPushApi.updatePushAllow(isAllow, new PPCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Cached only after the server accepts the change; on failure the error is logged
                // and isPushAllow keeps its old value.
                PPDataCacheManager.putString(KEY_REMOTE_PUSH_ALLOW, Boolean.toString(isAllow));
            }

            @Override
            public void onFail(PPException e) {
                logger.e("updatePushAllow error : %s", e.getMessage());
            }
        });
    }

    @Override
    public boolean isPushAllow() {
        // No stored value reads as allowed; any stored value other than "true" reads as not
        // allowed.
        return "true".equals(PPDataCacheManager.getString(KEY_REMOTE_PUSH_ALLOW, "true"));
    }

    @Override
    public void getPushToken(Context context, PPCallback<String> callback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                // A failed Firebase token fetch fails with code -1 and the task's exception, and
                // the server is not contacted.
                callback.onFail(new PPException(-1, task.getException()));
                return;
            }
            String token = task.getResult();
            PPPushApi.registerPushToken(token, new PPCallbackWrapped<String, RegisterTokenResult>(callback) {
                @Override
                public void onSuccess(RegisterTokenResult result) {
                    logger.d("registerPushToken : %s", result);
                    // Each registration overwrites the cached flag with the server's value,
                    // whatever updatePushAllow stored before.
                    PPDataCacheManager.putString(KEY_REMOTE_PUSH_ALLOW, Boolean.toString(result.isC2dmNotificationYn()));
                    onOriginalSuccess(token);
                }
            });
        });
    }

    @Override
    public void subscribeToTopic(String topic) {
        // There is no callback, so the caller can't learn whether the subscription took effect.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task -> logger.i("subscribeToTopic %s : %b", topic, task.isSuccessful()));
    }

    @Override
    public void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(task -> logger.i("unsubscribeFromTopic %s : %b", topic, task.isSuccessful()));
    }

    @Override
    public void getSubscribedToTopicPush(PPCallback<List<PushTopic>> callback) {
        PPPushApi.requestSubscribedToTopic(callback);
    }
}
