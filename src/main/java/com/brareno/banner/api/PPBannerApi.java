/*
 * Static entry points for three HTTPS GET calls. Each builds a typed PPRequest whose response type
 * is a JsonResult wrapper and passes it, with the caller's callback, to PPNetwork.requestCallback.
 * The maintenance-status call uses a fixed path, while the game-maintenance and banner calls add
 * PPApp.getAppId() as the app_id param that matches the {app_id} path segment.
 */
package com.brareno.banner.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.banner.api.model.Banner;
import com.brareno.banner.api.model.Inspection;
import com.brareno.base.callback.PPCallback;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.network.request.PPRequestBase;

import java.util.List;

public class PPBannerApi {
    /**
     * Private so the class is used only through its static methods.
     */
    private PPBannerApi() {

    }

    public static void requestPmangMaintenance(PPCallback<Inspection> callback) {
        PPRequest<JsonResult<Inspection>> request = new PPRequest<>(HttpScheme.HTTPS,
                HttpMethod.GET, "/inspection/status.json", new TypeToken<JsonResult<Inspection>>() {
        }.getType(), true);
        PPNetwork.requestCallback(request, callback);
    }

    public static void requestGameMaintenance(PPCallback<Banner> callback) {
        PPRequest<JsonResult<Banner>> request = new PPRequestBase<>(HttpScheme.HTTPS, HttpMethod.GET, "/apps/{app_id}/maintenance_banner", new TypeToken<JsonResult<Banner>>() {
        }.getType());
        request.addParam("app_id", PPApp.getAppId());
        PPNetwork.requestCallback(request, callback);
    }

    public static void requestBanner(String payload, PPCallback<List<Banner>> callback) {
        PPRequest<JsonResult<List<Banner>>> request = new PPRequestBase<>(HttpScheme.HTTPS, HttpMethod.GET, "/apps/{app_id}/banners", new TypeToken<JsonResult<List<Banner>>>() {}.getType());
        // Only the banner list call sends the access token header, read from PPAuth at the moment
        // of the call.
        request.addHeader("access_token", PPAuth.Factory.getInstance().getAccessToken());
        request.addParam("app_id", PPApp.getAppId());

        // TextUtils.isEmpty is true for both null and "", so either case sends no payload param.
        if (!TextUtils.isEmpty(payload)){
            request.addParam("payload",payload);
        }
        PPNetwork.requestCallback(request, callback);
    }
}
