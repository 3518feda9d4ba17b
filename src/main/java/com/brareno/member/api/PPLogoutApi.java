/*
 * Sends the authenticated POST requests for logout and for guest unregister through PPNetwork.
 * Each request parses a JsonResult of Boolean and returns the network task.
 */
package com.brareno.member.api;

import com.google.gson.reflect.TypeToken;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.task.PPNetworkTask;

/**
 * Logout and guest unregister of the logged-in member (its access token).
 */
public class PPLogoutApi {
    private PPLogoutApi() {}

    public static PPNetworkTask<Boolean> requestLogout(PPCallback<Boolean> callback)
    {
        // The anonymous TypeToken subclass keeps the generic type JsonResult<Boolean> at runtime
        // for Gson, which a plain class literal would lose.
        return PPNetwork.requestCallback(new PPRequestAuth<Boolean>(HttpScheme.HTTPS, HttpMethod.POST, "/accounts/logout",
                                                                    new TypeToken<JsonResult<Boolean>>() {}.getType()), callback);
    }

    public static PPNetworkTask<Boolean> requestUnregisterAnonymous(PPCallback<Boolean> callback)
    {
        // Same request shape as logout; only the path differs.
        return PPNetwork.requestCallback(new PPRequestAuth<Boolean>(HttpScheme.HTTPS, HttpMethod.POST, "/accounts/guest/unregister",
                                                                    new TypeToken<JsonResult<Boolean>>() {}.getType()), callback);
    }
}
