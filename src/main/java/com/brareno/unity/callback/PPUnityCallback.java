package com.brareno.unity.callback;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.unity.PPUnityMessage;

import java.util.Locale;

/**
 * Forwards an SDK result to unity under one request id. Success is wrapped in a response_code
 * envelope; failure is not.
 */
public class PPUnityCallback<R> extends PPCallback<R> {
    private final PPUnityMessage unityMessage;

    /**
     * Make callback for unity
     * @param requestId request id from unity
     */
    public PPUnityCallback(String requestId) {
        unityMessage = new PPUnityMessage(requestId);
    }

    /**
     * Make callback for unity
     * @param requestId request id from unity
     * @param methodName method name carried in the `OnEvent2` message
     */
    public PPUnityCallback(String requestId, String methodName) {
        unityMessage = new PPUnityMessage(requestId, methodName);
    }

    @Override
    public void onSuccess(R result) {
        sendSuccessMessage(PPGsonManager.getInstance().toJson(result));
    }

    @Override
    public void onFail(PPException e) {
        // The exception text goes out unwrapped. A null message becomes a single header-only
        // message.
        unityMessage.sendFail(e.getMessage());
    }

    public void sendSuccessMessage(String jsonMessage) {
        // The value is inserted unquoted, so jsonMessage must already be JSON. Example: {"a":1}
        // becomes {"response_code":0, "value": {"a":1}}.
        String message = String.format(Locale.US, "{\"response_code\":%d, \"value\": %s}", 0, jsonMessage);
        unityMessage.sendSuccess(message);
    }
}
