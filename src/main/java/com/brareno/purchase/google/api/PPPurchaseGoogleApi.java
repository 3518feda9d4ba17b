/*
 * Builds authenticated HTTPS POST requests to the market v3 endpoints: one gets a payload for an
 * in-app id before payment, one sends signed purchase data for verification, and one marks a
 * payment finished by its pay id. Each method creates a PPRequestAuth, adds its parameters and
 * hands the request and the caller's callback to PPNetwork.requestCallback. The TypeToken in each
 * request names the JsonResult type that the response body is read as.
 */
package com.brareno.purchase.google.api;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.brareno.app.PPApp;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.purchase.api.model.IAPRequest;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.util.PPPurchaseUtil;

import java.util.List;

public class PPPurchaseGoogleApi {

    private PPPurchaseGoogleApi() {
    }

    public static void requestIapPayloadV3(@NonNull String storeInAppId, String userPayload, @NonNull PPCallback<IAPRequest> callback) {
        // The anonymous TypeToken subclass keeps the full generic type JsonResult<IAPRequest> at
        // runtime, which a plain class literal would lose to erasure.
        PPRequest<IAPRequest> request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, "/market/v3/sid/{storeInAppId}/payload", new TypeToken<JsonResult<IAPRequest>>() {
        }.getType());

        request.addParam("storeInAppId", storeInAppId);
        // A fresh transaction id is generated on every call, so two payload requests for the same
        // item carry different tid values.
        request.addParam("tid", PPPurchaseUtil.generateTransactionId());
        request.addParam("userPayload", userPayload);

        PPNetwork.requestCallback(request, callback);
    }

    public static void requestVerifyV3(@NonNull String signedData, @NonNull PPCallback<List<IAPResult>> callback) {
        PPRequest<List<IAPResult>> request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, "/market/v3/verify", new TypeToken<JsonResult<List<IAPResult>>>() {
        }.getType());

        // The app id from PPApp is sent beside the signed data, so the caller only supplies the
        // store's signed payload.
        request.addParam("appId", PPApp.getAppId());
        request.addParam("signedData", signedData);

        PPNetwork.requestCallback(request, callback);
    }

    public static void requestFinishV3(@NonNull String payId, @NonNull PPCallback<Boolean> callback) {
        PPRequest<Boolean> request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, "/market/v3/finish", new TypeToken<JsonResult<Boolean>>() {
        }.getType());

        // This key is snake_case ("pay_id"), unlike the camelCase keys of the other two requests.
        request.addParam("pay_id", payId);

        PPNetwork.requestCallback(request, callback);
    }
}
