/*
 * Asks the server, before a purchase starts, whether it may go ahead, and answers with a
 * PayPossibleResult. Both public calls build the same PPRequestAuth POST over HTTPS through
 * possibleRequest and differ only in path. The Kakao call also sends the status and message it is
 * given.
 */
package com.brareno.purchase.api;

import com.google.gson.reflect.TypeToken;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.purchase.api.model.PayPossibleResult;

/**
 * The server's check before a purchase: the product, the member's person certification and pay limit.
 */
public class PPPurchaseApi {
    private PPPurchaseApi() {
    }

    public static void requestCheckPurchasePossible(String storeInAppId, boolean isFirstPay, PPCallback<PayPossibleResult> callback) {
        PPNetwork.requestCallback(possibleRequest("/market/v3/sid/{storeInAppId}/possible", storeInAppId, isFirstPay), callback);
    }

    public static void requestCheckPurchasePossibleForKakao(String storeInAppId, boolean isFirstPay, String status, String msg, PPCallback<PayPossibleResult> callback) {
        PPRequest<PayPossibleResult> request = possibleRequest("/market/v3/sid/{storeInAppId}/possible/kakao", storeInAppId, isFirstPay);
        // Added after the shared parameters, so the Kakao request carries all four.
        request.addParam("status", status);
        request.addParam("msg", msg);
        PPNetwork.requestCallback(request, callback);
    }

    private static PPRequest<PayPossibleResult> possibleRequest(String path, String storeInAppId, boolean isFirstPay) {
        // The anonymous TypeToken subclass keeps the generic type JsonResult<PayPossibleResult>,
        // which Gson needs to parse the answer into the callback's type.
        PPRequest<PayPossibleResult> request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, path, new TypeToken<JsonResult<PayPossibleResult>>() {
        }.getType());
        request.addParam("storeInAppId", storeInAppId);
        request.addParam("isFirstPay", isFirstPay);
        return request;
    }
}
