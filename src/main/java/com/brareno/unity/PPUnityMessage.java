/*
 * Formats a reply for a Unity request and delivers it as strings through
 * PPUnityReflection.sendMessage to the BrareNo object's OnEvent2 method. A caller makes one
 * instance per request id, with an optional fixed method name, and then calls sendSuccess or
 * sendFail. Both store the JSON body and go through send. send prefixes every string with the
 * request id and method name. It then either sends one frame with an empty body or cuts the body
 * into numbered chunks.
 */
package com.brareno.unity;

import android.text.TextUtils;

import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Send message to unity(sdk) BrareNo.OnEvent2(message)
 */
public class PPUnityMessage {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPUnityMessage.class);

    private static final String PP_UNITY = "BrareNo";
    private static final String PP_UNITY_METHOD = "OnEvent2";
    private static final String MESSAGE_SPLIT = "|";
    /**
     * Chunk size in characters. A 2000-character body becomes chunks of 850, 850 and 300, sent
     * with part counts 1|3, 2|3 and 3|3.
     */
    private static final int MESSAGE_LIMIT_LENGTH = 850;

    private final String mRequestId;
    private String mMethodName;
    private String mJsonMessage;

    /**
     * Make a message for unity
     * @param requestId request id from unity
     */
    public PPUnityMessage(String requestId) {
        this.mRequestId = requestId;
    }

    /**
     * Make a message for unity
     * @param requestId request id from unity
     * @param methodName method name carried in the `OnEvent2` message
     */
    public PPUnityMessage(String requestId, String methodName) {
        this.mRequestId = requestId;
        this.mMethodName = methodName;
    }
    public void sendSuccess(String jsonMessage) {
        mJsonMessage = jsonMessage;
        // The default is written into the field, so it stays in effect for any later send on the
        // same instance.
        if (TextUtils.isEmpty(mMethodName)) {
            mMethodName = "onSuccess";
        }
        send();
    }

    /**
     * Same flow as sendSuccess, but "onFail" is the default method name when none was given.
     */
    public void sendFail(String jsonMessage) {
        mJsonMessage = jsonMessage;
        if (TextUtils.isEmpty(mMethodName)) {
            mMethodName = "onFail";
        }
        send();
    }

    private void send() {
        // request_id | method_name | messageCount | totalCount | json_message
        String preMessage = mRequestId + MESSAGE_SPLIT + mMethodName + MESSAGE_SPLIT;
        // A null or empty body still produces exactly one frame, e.g. "42|onFail|1|1|", so the
        // receiver always gets a part number and a total.
        if (TextUtils.isEmpty(mJsonMessage)) {
            preMessage += 1 + MESSAGE_SPLIT + 1  + MESSAGE_SPLIT;
            PPUnityReflection.sendMessage(PP_UNITY, PP_UNITY_METHOD, preMessage);
            logger.d("send to UnityMessage %s (%s)", mMethodName, mJsonMessage);
            return;
        }

        List<String> messageList = makeUnityMsgBody(mJsonMessage);
        sendUnitySplitsMessage(preMessage, messageList);
    }

    private void sendUnitySplitsMessage(String preMessage, List<String> messageList) {
        for (int index = 0; index < messageList.size(); ++index) {
            String message = preMessage +
                    (index + 1) + MESSAGE_SPLIT + messageList.size() + MESSAGE_SPLIT +
                    messageList.get(index);
            logger.d("send to Splits UnityMessage %s (%s)", mMethodName, message);
            PPUnityReflection.sendMessage(PP_UNITY, PP_UNITY_METHOD, message);
        }
    }

    private List<String> makeUnityMsgBody(String jsonMessage) {
        String temp = "";
        if (!TextUtils.isEmpty(jsonMessage)) {
            temp = jsonMessage;
        }

        List<String> messageList = new ArrayList<String>();
        // The test is strictly greater, so a body of exactly 850 characters stays a single chunk
        // and is added after the loop.
        while (temp.length() > MESSAGE_LIMIT_LENGTH) {
            String subMessage = temp.substring(0, MESSAGE_LIMIT_LENGTH);
            temp = temp.substring(MESSAGE_LIMIT_LENGTH);
            messageList.add(subMessage);
        }
        // Only send calls this, and only with a non-empty body, so the remainder of 1 to 850
        // characters is always added as the last chunk.
        if (jsonMessage.length() > 0) {
            messageList.add(temp);
        }
        return messageList;
    }

}
