/*
 * Sends install-referrer data and invitation referrers to the backend as HTTPS POST requests.
 * registerReferrer first gets the advertising id asynchronously through PPAnalytics.requestAdid
 * and builds its request inside that success callback, so nothing is sent unless the id lookup
 * succeeds. registerInvitationReferrer sends at once, using PPRequestAuth rather than
 * PPRequestBase. Both hand the caller's callback to PPNetwork.requestCallback, typed by the
 * JsonResult payload they expect.
 */
package com.brareno.referrer.api;

import android.content.Context;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.gson.reflect.TypeToken;
import com.brareno.analytics.internal.PPAnalytics;
import com.brareno.app.PPApp;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.network.request.PPRequestBase;

import java.util.Map;

public class PPReferrerApi {
    private PPReferrerApi() {
    }

    public static void registerReferrer(Context context, ReferrerDetails referrerDetails, PPCallback<String> callback) {
        PPAnalytics.requestAdid(context, new PPCallback<String>(callback) {

            @Override
            public void onSuccess(String adid) {
                // The anonymous TypeToken subclass captures the full JsonResult<String> type at
                // runtime, which plain generics lose to erasure, so the response can be
                // deserialized into it.
                PPRequest request = new PPRequestBase<String>(HttpScheme.HTTPS, HttpMethod.POST, "/referrer/save", new TypeToken<JsonResult<String>>() {
                }.getType());
                request.addParam("adid", adid);
                request.addParam("app_id", PPApp.getAppId());
                request.addParam("referrer", referrerDetails.getInstallReferrer());
                // Both timestamps come from the Play install referrer details in seconds, not
                // milliseconds.
                request.addParam("referrer_click_time", referrerDetails.getReferrerClickTimestampSeconds());
                request.addParam("install_begin_time", referrerDetails.getInstallBeginTimestampSeconds());
                PPNetwork.requestCallback(request, callback);
            }
        });
    }

    public static void registerInvitationReferrer(Context context, String referrer, PPCallback<Map<String, Object>> callback) {
        PPRequest request = new PPRequestAuth<Map<String, Object>>(HttpScheme.HTTPS, HttpMethod.POST, "/contact/invitations/incoming", new TypeToken<JsonResult<Map<String, Object>>>() {
        }.getType());

        // The Android id identifies the device next to the referrer string, which is passed
        // through unchanged.
        request.addParam("device_id", PPDeviceUtil.getAndroidId(context));
        request.addParam("referrer", referrer);
        PPNetwork.requestCallback(request, callback);
    }
}
