/*
 * Bridges Unity calls to the PPSdk modules. Many methods log the call, get the Unity activity from
 * PPUnityReflection and give the SDK a PPUnityCallback keyed by the caller's request id, so the
 * outcome returns to Unity as OnEvent2 frames. initialize calls PPSdk.initialize and registers
 * listeners that reply under the fixed id "main". A few calls return values synchronously instead
 * of replying through a callback. Subclasses supply the methods declared abstract here. The static
 * UnityMessage helpers repeat PPUnityMessage's framing but send through
 * UnityPlayer.UnitySendMessage directly.
 */
package com.brareno.unity3d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brareno.PPConfig;
import com.brareno.PPSdk;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.util.PPJsonUtil;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.unity.PPUnityReflection;
import com.brareno.unity.callback.PPUnityCallback;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Make unity plugin
 */
public abstract class PPFacade {
    /**
     * Protected and non-final, so subclasses share this logger and can reassign it.
     */
    protected static PPLogger logger = PPLoggerFactory.getLogger(PPFacade.class);

    private static final String MESSAGE_SPLIT = "|";
    /**
     * Same chunk size as PPUnityMessage. A body of 851 characters yields two frames, with 850 and
     * 1 characters, numbered 1|2 and 2|2.
     */
    private static final int MESSAGE_LIMIT_LENGTH = 850;

    /**
     * Only UnityMessage calls this, after its empty check, so jsonMessage is non-empty here and
     * the last chunk holds the remaining 1 to 850 characters.
     */
    private static List<String> makeUnityMsgBody(String jsonMessage) {
        String temp = "";
        if (!TextUtils.isEmpty(jsonMessage)) {
            temp = jsonMessage;
        }

        List<String> messageList = new ArrayList<>();
        while (temp.length() > MESSAGE_LIMIT_LENGTH) {
            String subMessage = temp.substring(0, MESSAGE_LIMIT_LENGTH);
            temp = temp.substring(MESSAGE_LIMIT_LENGTH);
            messageList.add(subMessage);
        }
        if (jsonMessage.length() > 0) {
            messageList.add(temp);
        }
        return messageList;
    }

    /**
     * Each frame is preMessage (id|method|), then the part number counted from 1, |, the total
     * number of parts, |, and the chunk.
     */
    private static void sendUnitySplitsMessage(String preMessage, List<String> messageList) {
        for (int index = 0; index < messageList.size(); ++index) {
            String message = preMessage +
                    (index + 1) + MESSAGE_SPLIT + messageList.size() + MESSAGE_SPLIT +
                    messageList.get(index);
            logger.d("[UnitySplitMessage]" + message);
            // Sends straight through UnityPlayer to the "BrareNo" object's "OnEvent2", not
            // through PPUnityReflection.
            UnityPlayer.UnitySendMessage("BrareNo", "OnEvent2", message);
        }
    }

    /**
     * Static, so any Java code can reply to a Unity request without an instance. A null or empty
     * body sends the single frame id|method|1|1|.
     */
    public static void UnityMessage(String requestId, String methodName , String jsonMessage) {
        // request_id | method_name | messageCount | totalCount | json_message
        String preMessage = requestId + MESSAGE_SPLIT + methodName + MESSAGE_SPLIT;
        if (TextUtils.isEmpty(jsonMessage)) {
            preMessage += 1 + MESSAGE_SPLIT + 1  + MESSAGE_SPLIT;
            UnityPlayer.UnitySendMessage("BrareNo", "OnEvent2", preMessage);
            return;
        }

        List<String> messageList = makeUnityMsgBody(jsonMessage);
        sendUnitySplitsMessage(preMessage, messageList);
    }

    /**
     * Replies under the request id "main", the same id given to the listener callbacks in
     * initialize.
     */
    public static void UnityMessageToMain(String methodName , String jsonMessage) {
        UnityMessage("main", methodName , jsonMessage);
    }

    public void initialize(Activity unityActivity) {
        logger.d("initialize");
        PPSdk.initialize(PPUnityReflection.getUnityActivity());

        // Each listener replies under "main" with its own method name, so Unity tells these events
        // apart by the second field of the frame.
        PPSdk.setOnPushReceivedListener(new PPUnityCallback<>("main", "onPushReceived"));
        PPSdk.setOnPushClickedListener(new PPUnityCallback<>("main", "onPushClicked"));
        PPSdk.setOnNewbieListener(new PPUnityCallback<>("main", "onNewbie"));
        PPSdk.setOnRetryPurchaseListener(new PPUnityCallback<>("main", "onRetryPurchase"));
    }

    void setProperties(String bundle) {
        logger.d("setProperties");
        // The bundle string becomes the config JSON of a PPConfig, which is then handed to
        // PPSdk.setConfig.
        PPConfig config = new PPConfig.Builder(PPUnityReflection.getUnityActivity())
                .setConfigJsonString(bundle)
                .build();
        PPSdk.setConfig(config);
    }

    void setExternReferrer() {}

    void autoLogin(final String requestId) {
        logger.d("autoLogin");
        PPSdk.Member().autoLogin(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(requestId));
    }

    void setPublisherPolicy(boolean agree) {
        logger.d("setPublisherPolicy");
        PPSdk.Eula().setPublisherPolicy(agree);
    }

    void setAgreeAllPolicy(boolean agree) {
        logger.d("setAgreeAllPolicy");
        PPSdk.Eula().setAgreeAllPolicy(agree);
    }

    void setAdvertisePolicy(final boolean agree, final boolean nightAgree) {
        logger.d("setAdvertisePolicy");
        // run on ui thread
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper runs the update on the UI thread whatever thread Unity calls
        // from. The method returns before the update has run.
        handler.post(new Runnable() {
            public void run() {
                PPSdk.Eula().updateAdvertiseAgree(agree, nightAgree);
            }
        });
    }

    /**
     * Answered synchronously from the SDK instead of through a callback, as is
     * isAdvertiseNightTerm.
     */
    boolean isAdvertiseTerm() {
        return PPSdk.Eula().isAdvertiseTerm();
    }

    boolean isAdvertiseNightTerm() {
        return PPSdk.Eula().isAdvertiseNightTerm();
    }

    /**
     * Each abstract method below receives the Unity request key as its first argument.
     */
    abstract void certifyValidAccount(String reqKey, String bundle);

    abstract void openPersonCert(String reqKey, String bundle);

    abstract void openProfile(String reqKey, String pmangId);

    abstract void checkMaintenanceBanner(final String reqKey);

    abstract void openPromotionBanner(final String reqKey, String linkKey);

    abstract void checkPublisherPolicy(String reqKey);

    abstract void grantPermissions(String requestKey, String permissions, boolean force, String rationalTitle);

    abstract void checkPPPermissions(String requestId, String permission);

    abstract void openCustomerCenter(String reqKey, String bundle);

    abstract void openDashboard(String reqKey);

    abstract void openTermsAndPolicy(String reqKey);

    abstract void login(final String reqKey);

    abstract void logout(final String reqKey);

    abstract void openMergeToPmangID(String reqKey);

    abstract void unregister(final String reqKey);

    abstract void unregisterAnonymousUser(final String reqKey);

    void getProfileAll(final String reqKey) {
        logger.d("getProfileAll");
        // A raw PPUnityCallback, so Gson serializes whatever object the SDK delivers.
        PPSdk.Member().getProfile(new PPUnityCallback(reqKey));
    }

    void getProfile(final String profileType, final String reqKey) {
        logger.d("getProfile:" + profileType);
        // Only onSuccess is overridden. Failures still go through the inherited onFail.
        PPSdk.Member().getProfile(profileType, new PPUnityCallback<Map<String, String>>(reqKey) {
            @Override
            public void onSuccess(Map<String, String> result) {
                String jsonMessage = PPGsonManager.getInstance().toJson(result);
                // The appended text ends up after the value inside sendSuccessMessage's wrapper.
                // For type "basic" and the map {"a":"1"}, the reply is {"response_code":0,
                // "value": {"a":"1"}, "profile_type":"basic"}.
                jsonMessage += String.format(Locale.getDefault(), ", \"profile_type\":\"%s\"", profileType);
                sendSuccessMessage(jsonMessage);
            }
        });
    }

    void exportContacts(final String reqKey) {
        logger.d("exportContacts");
        PPSdk.Member().exportContacts(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(reqKey));
    }

    void setPushAllow(boolean allow) {
        logger.d("setPushAllow : " + allow);
        PPSdk.PushRemote().updatePushAllow(allow);
    }

    boolean isPushAllow() {
        logger.d("isPushAllow");
        return PPSdk.PushRemote().isPushAllow();
    }

    void getSubscribedToTopicPush(final String reqKey) {
        PPSdk.PushRemote().getSubscribedToTopicPush(new PPUnityCallback<>(reqKey));
    }

    void subscribeToTopicPush(String topic) {
        PPSdk.PushRemote().subscribeToTopic(topic);
    }

    void unsubscribeFromTopicPush(String topic) {
        PPSdk.PushRemote().unsubscribeFromTopic(topic);
    }

    void setLocalPushAllow(boolean allow) {
        logger.d("setLocalPushAllow : " + allow);
        PPSdk.PushLocal().setPushAllow(allow);
    }

    boolean isLocalPushAllow() {
        logger.d("isLocalPushAllow");
        return PPSdk.PushLocal().isPushAllow();
    }

    /**
     * Schedules a local push with the Unity activity as context. cancelAlarm passes the same
     * notifyId back.
     */
    void registerAlarm(int notifyId, long time, String tickerText) {
        logger.d("registerAlarm");
        PPSdk.PushLocal().registerPush(PPUnityReflection.getUnityActivity(), notifyId, time, tickerText);
    }

    void cancelAlarm(int notifyId) {
        logger.d("cancelAlarm");
        PPSdk.PushLocal().cancelPush(PPUnityReflection.getUnityActivity(), notifyId);
    }

    void getPushToken(final String reqKey) {
        logger.d("getPushToken");
        PPSdk.PushRemote().getPushToken(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(reqKey));
    }

    /**
     * Returned synchronously to Unity as a string.
     */
    String getPushClickInfo() {
        logger.d("getPushClickInfo");
        return PPSdk.Push().getPushClickInfo();
    }

    void cancelNotification(String jsonId) {
        logger.d("cancelNotification");
        PPSdk.Push().cancelNotification(PPUnityReflection.getUnityActivity(), jsonId);
    }

    void setBadgeCount(int badgeCount, long resetTimeMillis) {
        logger.d("setBadgeCount, count: %d, intervalTime: %d", badgeCount, resetTimeMillis);
        PPSdk.Badge().setBadgeCount(PPUnityReflection.getUnityActivity(), badgeCount, resetTimeMillis);
    }

    int getBadgeCount() {
        logger.d("getBadgeCount");
        return PPSdk.Badge().getBadgeCount();
    }

    /**
     * The three short overloads fill in defaults (skipPendingCheck false, oldProductId null) and
     * funnel into the abstract four-argument purchase.
     */
    void purchase(String productId, String reqKey) {
        purchase(productId, false, null, reqKey);
    }

    void purchase(String productId, boolean skipPendingCheck, String reqKey) {
        purchase(productId, skipPendingCheck, null, reqKey);
    }

    void purchase(String productId, String oldProductId, String reqKey) {
        purchase(productId, false, oldProductId, reqKey);
    }

    abstract void purchase(String productId, boolean skipPendingCheck, String oldProductId, String reqKey);

    /**
     * Separate variant that adds prizeId and sdkExtraData. None of the overloads above forwards to
     * it.
     */
    abstract void purchase(String productId, boolean skipPendingCheck, String oldProductId, String reqKey, String prizeId, String sdkExtraData);

    void finishPurchase(String transactionItem, final String reqKey) {
        logger.d("finishPurchase");
        PPSdk.Purchase().finishPurchase(PPUnityReflection.getUnityActivity(), transactionItem, new PPUnityCallback<>(reqKey));
    }

    void retryUnfinishedPurchase(final String reqKey) {
        logger.d("retryUnfinishedPurchase");
        PPSdk.Purchase().retryUnfinishedPurchase(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(reqKey));
    }

    void request(final String resource, String param, String method, boolean tls, String path, final String reqKey) {
        logger.d("request");
        // param is a JSON string that is converted into a map for the SDK request.
        Map<String, Object> params = PPJsonUtil.convertJSONString(param);
        PPSdk.Auth().request(resource, method, params, tls, new PPUnityCallback<String>(reqKey) {
            @Override
            public void onSuccess(String result) {
                String jsonMessage = result;
                // resource is appended as "path". For resource "/a", the reply becomes
                // {"response_code":0, "value": <result>,"path":"/a"}.
                jsonMessage += String.format(Locale.getDefault(), ",\"path\":\"%s\"", resource);
                sendSuccessMessage(jsonMessage);
            }});
    }


    abstract void shareInvitation(boolean eventMode, final String reqKey);

    void checkDeviceContacts(final String requestKey) {
        logger.d("checkDeviceContacts");
        // Run on UI Thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // The SDK call and the creation of its callback both run on the UI thread through the main
        // looper.
        handler.post(new Runnable() {
            public void run() {
                PPSdk.Member().checkDeviceContacts(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(requestKey));
            }
        });
    }

    /**
     * The lookup is delegated to the SDK, and the value is returned synchronously.
     */
    String getInfoFromDevice(String key) {
        logger.d("getInfoFromDevice:" + key);
        return PPSdk.Device().getInfoFromDevice(key);
    }

    boolean checkSMSEnable() {
        logger.d("checkSMSEnable");
        return PPDeviceUtil.isAvailableSMS(PPUnityReflection.getUnityActivity());
    }

    void loginByExternProvider(final String reqKey, final String providerName, String additionalBytes, String key, String secret, String uid) {
        logger.d("loginByExternProvider");
        // Provider name, extra data, key, secret and uid are passed through unchanged, and the
        // reply arrives under reqKey.
        PPSdk.External().login(PPUnityReflection.getUnityActivity(), providerName, additionalBytes, key, secret, uid, new PPUnityCallback<>(reqKey));
    }

    public void logoutByExternProvider(final String reqKey, final String providerName) {
        logger.d("logoutByExternProvider");
        PPSdk.External().logout(PPUnityReflection.getUnityActivity(), providerName, new PPUnityCallback<>(reqKey));
    }

    public void unregisterMemberByExternProvider(final String reqKey, final String providerName) {
        logger.d("unregisterMemberByExternProvider");
        PPSdk.External().unregister(PPUnityReflection.getUnityActivity(), providerName, new PPUnityCallback<>(reqKey));
    }

    public void revokeMemberByExternProvider(final String reqKey, final String providerName) {
        logger.d("revokeMemberByExternProvider");
        // Unlike the other extern-provider calls, revoke is given no activity.
        PPSdk.External().revoke(providerName, new PPUnityCallback<>(reqKey));
    }

    boolean hasPermission(String permission) {
        logger.d("hasPermission, permission: %s", permission);
        // Checked synchronously against the Unity activity, with no callback.
        return PPPermissionManager.hasPermission(PPUnityReflection.getUnityActivity(), permission);
    }

    void logTrackingEvent(String category, String action) {
        logger.d("logTrackingEvent, category: %s, action: %s", category, action);
        PPSdk.Tracking().logTrackingEvent(PPUnityReflection.getUnityActivity(), category, action);
    }

    private void errorHandlingForUnity() {}

}
