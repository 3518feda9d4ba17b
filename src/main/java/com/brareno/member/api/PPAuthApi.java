/*
 * Static helpers for member auth info, password reset and phone code checks. Each one builds a
 * single PPRequestAuth over HTTPS, adds its parameters and sends it with the caller's callback
 * through PPNetwork.requestCallback. Calls share no state and depend on no order. All but
 * requestMemberAuthInfo return the PPNetworkTask that requestCallback gives back.
 */
package com.brareno.member.api;

import com.google.gson.reflect.TypeToken;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.member.api.model.AuthInfo;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.network.task.PPNetworkTask;

public class PPAuthApi {
    private PPAuthApi() {}

    /**
     * Posts with no parameters and parses the reply as a JsonResult of AuthInfo. Unlike the other
     * methods here, it does not return the network task.
     */
    public static void requestMemberAuthInfo(PPCallback<AuthInfo> callback)
    {
        PPRequestAuth<AuthInfo> request = new PPRequestAuth<AuthInfo>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                      "/members/pmang/authids/v2",
                                                                      new TypeToken<JsonResult<AuthInfo>>() {}.getType());
        PPNetwork.requestCallback(request, callback);
    }

    public static PPNetworkTask<Boolean> requestPasswordReset(String token, String email, String password, PPCallback<Boolean> callback)
    {
        PPRequest request = new PPRequestAuth<Boolean>(HttpScheme.HTTPS, HttpMethod.POST,
                                                       "/accounts/reset_password",
                                                       new TypeToken<JsonResult<Boolean>>() {}.getType());
        request.addParam("token", token);
        request.addParam("email", email);
        // The new password is sent under the key "passwd", the same key the login requests use.
        request.addParam("passwd", password);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * A GET carrying only the phone number; the Boolean reply is parsed from a JsonResult.
     */
    public static PPNetworkTask<Boolean> requestPhoneAuthCode(String phoneNumber, PPCallback<Boolean> callback)
    {
        PPRequest request = new PPRequestAuth<Boolean>(HttpScheme.HTTPS, HttpMethod.GET,
                                                       "/contact/phone/auth_code",
                                                       new TypeToken<JsonResult<Boolean>>() {}.getType());
        request.addParam("phone_number", phoneNumber);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * Only the code is posted, and the phone number from requestPhoneAuthCode is not sent again.
     * The reply is parsed as an Integer, not a Boolean.
     */
    public static PPNetworkTask<Integer> requestPhoneAuthCodeConfirm(String authCode, PPCallback<Integer> callback)
    {
        PPRequest request = new PPRequestAuth<Integer>(HttpScheme.HTTPS, HttpMethod.POST,
                                                       "/contact/phone/verify_auth_code",
                                                       new TypeToken<JsonResult<Integer>>() {}.getType());
        request.addParam("code", authCode);
        return PPNetwork.requestCallback(request, callback);
    }
}
