/*
 * Requests a purchase payload from the server for a store in-app id, and later submits completed
 * purchases for verification. Both are authenticated HTTPS POSTs. The response is unwrapped from
 * JsonResult using the TypeToken type and delivered asynchronously to the caller's callback. The
 * IAPRequest returned by the payload request is what OnePurchaseVerify is built from before it is
 * passed to requestVerify.
 */
package com.brareno.purchase.onestore.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.purchase.api.model.IAPRequest;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.model.ProductType;
import com.brareno.purchase.onestore.model.OnePurchaseVerify;
import com.brareno.purchase.util.PPPurchaseUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPPurchaseOnestoreApi {
    private PPPurchaseOnestoreApi() {
    }

    public static void requestIapPayload(String storeInAppId, String userPayload, PPCallback<IAPRequest> callback) {
        PPRequest request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, "/onestore/v2/sid/{storeInAppId}/payload", new TypeToken<JsonResult<IAPRequest>>() {
        }.getType());
        request.addParam("storeInAppId", storeInAppId);
        // A new transaction id is generated on every call, so repeated calls for the same item
        // send different tid values.
        request.addParam("tid", PPPurchaseUtil.generateTransactionId());
        request.addParam("userPayload", userPayload);

        PPNetwork.requestCallback(request, callback);
    }

    public static void requestVerify(String appId, List<OnePurchaseVerify> data, PPCallback<List<IAPResult>> callback) {
        PPRequest request = new PPRequestAuth<>(HttpScheme.HTTPS, HttpMethod.POST, "/onestore/v2/verify", new TypeToken<JsonResult<List<IAPResult>>>() {
        }.getType());
        request.addParam("onestore_app_id", appId);

        JSONArray jsonArray = new JSONArray();
        for (OnePurchaseVerify d : data) {
            try {
                JSONObject json = new JSONObject();
                json.put("pay_id", d.getPayId());
                json.put("pay_dt", d.getPayDt());
                json.put("inapp_id", d.getInappId());
                // Only CONSUMABLE maps to "inapp"; every other product type, including a null one,
                // is sent as "subs".
                json.put("product_type", d.getUseType() == ProductType.CONSUMABLE ? "inapp" : "subs");
                // tx_id and receipt are left out of the object when they are null or empty, as
                // they are before setPurchaseReceipt has been called.
                if (!TextUtils.isEmpty(d.getTxId())) {
                    json.put("tx_id", d.getTxId());
                }
                if (!TextUtils.isEmpty(d.getReceipt())) {
                    json.put("receipt", d.getReceipt());
                }
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.addParam("signed_data", jsonArray.toString());

        PPNetwork.requestCallback(request, callback);
    }
}
