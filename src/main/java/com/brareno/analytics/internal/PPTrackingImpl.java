/*
 * Sends a tracking event in two steps. First the advertising id is read through PPAnalytics. Then,
 * in that callback, a POST to the tracking API sends the app id, device udid, advertising id,
 * category and data. Nothing is returned to the caller, and a failed request is only logged.
 */
package com.brareno.analytics.internal;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brareno.analytics.PPTracking;
import com.brareno.app.PPApp;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.device.PPDevice;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.network.request.PPRequestBase;

public class PPTrackingImpl implements PPTracking {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPTrackingImpl.class);

    @Override
    public void logTrackingEvent(Context context, String category, String data) {
        logger.i("logTrackingEvent, category : %s, data : %s", category, data);
        PPAnalytics.requestAdid(context, new PPCallback<String>() {
            @Override
            public void onSuccess(String adid) {
                // The reply is parsed as a JsonResult wrapping a Boolean.
                PPRequest<Boolean> request = new PPRequestBase<>(HttpScheme.HTTPS, HttpMethod.POST, "/apps/{app_id}/tracking",
                        new TypeToken<JsonResult<Boolean>>() {
                        }.getType());
                request.addParam("app_id", PPApp.getAppId());
                request.addParam("udid", PPDevice.Factory.getInstance().getUdid());
                // adid is null when the device gives no id, and the request is sent anyway.
                request.addParam("adid", adid);
                request.addParam("category", category);
                request.addParam("data", data);
                // Only onFail is overridden, so a successful reply needs nothing further here.
                PPNetwork.requestCallback(request, new PPCallback<Boolean>() {
                    @Override
                    public void onFail(PPException e) {
                        logger.w("logTrackingEvent fail : %s", e.getMessage());
                    }
                });
            }
        });
    }
}
