/*
 * Wraps the push-related server calls: updating push consent, registering the device token,
 * listing subscribed topics and claiming a push reward. Each builds an authenticated request, adds
 * its parameters and sends it through PPNetwork, which delivers the JsonResult payload of the
 * given type to the callback.
 */
package com.brareno.push.api;

import com.google.gson.reflect.TypeToken;
import com.brareno.app.PPApp;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.purchase.PPPurchaseConfig;
import com.brareno.push.api.model.PushTopic;
import com.brareno.push.api.model.RegisterTokenResult;

import java.util.List;

public class PPPushApi {
    private PPPushApi() {
    }

    public static void updatePushAllow(boolean isAllow, PPCallback<Boolean> callback) {
        PPRequest request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, "/gcm/{app_id}/setAllow", new TypeToken<JsonResult<Boolean>>() {
        }.getType());
        // The path holds an {app_id} placeholder, and a parameter of the same name is added,
        // filled with the current app id.
        request.addParam("app_id", PPApp.getAppId());
        request.addParam("allow", isAllow);

        PPNetwork.requestCallback(request, callback);
    }

    public static void registerPushToken(String pushToken, PPCallback<RegisterTokenResult> callback) {
        PPRequest request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, "/c2dm/{app_id}/register/2", new TypeToken<JsonResult<RegisterTokenResult>>() {
        }.getType());
        request.addParam("app_id", PPApp.getAppId());
        // store_cd is the enum name of the configured purchase store.
        request.addParam("store_cd", PPPurchaseConfig.getStore().name());
        request.addParam("device_token", pushToken);

        PPNetwork.requestCallback(request, callback);
    }

    public static void requestSubscribedToTopic(PPCallback<List<PushTopic>> callback) {
        PPRequest request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.GET, "/fcm/topic/IID/2", new TypeToken<JsonResult<List<PushTopic>>>() {
        }.getType());
        // The platform code is fixed to ANDROID.
        request.addParam("platform_cd","ANDROID");

        PPNetwork.requestCallback(request, callback);
    }

    public static void requestPushReward(String push_id, String reward_info, PPCallback<String> callback) {
        // Unlike the other paths, the push id is concatenated straight into the path rather than
        // sent as a parameter.
        PPRequest request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, "/push/reward/" + push_id, new TypeToken<JsonResult<String>>() {
        }.getType());
        request.addParam("reward_info", reward_info);

        PPNetwork.requestCallback(request, callback);
    }
}
