/*
 * Account login, signup and device requests. Most methods first ask PPAnalytics.requestAdid for
 * the advertising id and build and send the request only inside the wrapper's onSuccess. The
 * network call therefore starts after that lookup finishes, and every such request carries the
 * adid. The reply goes to the caller's callback through the wrapper's mOriginal, except in
 * checkEmailDuplicate, which uses the captured callback directly. requestLoginMerge and
 * requestLoginByExternal skip the lookup and send at once. Login-type calls use PPRequestLogin,
 * while the email check and device check use PPRequestApp.
 */
package com.brareno.member.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brareno.analytics.internal.PPAnalytics;
import com.brareno.app.request.PPRequestApp;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.PPRequestLogin;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.task.PPWorkTask;
import com.brareno.device.PPDevice;
import com.brareno.member.api.model.DeviceUsed;
import com.brareno.member.api.model.MemberAttirbuteDupCheckResult;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.network.task.PPNetworkTask;

public class PPLoginApi {
    private PPLoginApi() {}

    /**
     * Returns the adid lookup task, not the network task. The PPNetworkTask created in onSuccess
     * is discarded, so the returned task covers only the first step.
     */
    public static PPWorkTask<?, ?> requestLogin(Context context, final String id, final String passwd, PPCallback<LoginResult> callback)
    {
     // Google Advertising ID is required.
        return PPAnalytics.requestAdid(context, new PPCallbackWrapped<LoginResult, String>(callback) {
            @Override
            public void onSuccess(String adid) {
                PPRequest request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                    "/accounts/3/login",
                                                                    new TypeToken<JsonResult<LoginResult>>() {}.getType());
                request.addParam("adid", adid);
                // The id argument is posted under the key "email", and the password under
                // "passwd".
                request.addParam("email", id);
                request.addParam("passwd", passwd);
                PPNetwork.requestCallback(request, mOriginal);
            }
        });
    }

    /**
     * Follows the same two-step flow as requestLogin on the captcha login path, with the captcha
     * answer added as a fourth parameter.
     */
    public static PPWorkTask<?, ?> requestLoginCaptcha(Context context, final String id, final String passwd, final String captcha, PPCallback<LoginResult> callback)
    {
     // Google Advertising ID is required.
        return PPAnalytics.requestAdid(context, new PPCallbackWrapped<LoginResult, String>(callback) {
            @Override
            public void onSuccess(String adid) {
                PPRequest request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                    "/accounts/captcha_login",
                                                                    new TypeToken<JsonResult<LoginResult>>() {}.getType());
                request.addParam("adid", adid);
                request.addParam("email", id);
                request.addParam("passwd", passwd);
                request.addParam("captcha", captcha);
                PPNetwork.requestCallback(request, mOriginal);
            }
        });
    }

    /**
     * Skips the adid lookup. The request is sent at once and its network task is returned. The captcha goes along
     * while one is asked (else null).
     */
    public static PPNetworkTask<LoginResult> requestLoginMerge(String id, String passwd, String captcha, PPCallback<LoginResult> callback)
    {
        // Unlike the other login calls, no adid parameter is added.
        PPRequest request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                            "/accounts/2/merge",
                                                            new TypeToken<JsonResult<LoginResult>>() {}.getType());
        request.addParam("email", id);
        request.addParam("passwd", passwd);
        request.addParam("captcha", captcha);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * Each agreement boolean is turned into "Y" or "N". For example, agreePrivacy true sends
     * agree_privacy_yn=Y, and adNightAgree false sends ad_night_yn=N.
     */
    public static PPWorkTask<?, ?> requestSignup(Context context, final String email, final String passwd,
            final boolean agreeMobileService, final boolean agreePmang, final boolean agreePrivacy,
            final boolean adDayAgree, final boolean adNightAgree,
            PPCallback<LoginResult> callback)
    {
        // Google Advertising ID is required.
        return PPAnalytics.requestAdid(context, new PPCallbackWrapped<LoginResult, String>(callback) {
            @Override
            public void onSuccess(String adid) {
                PPRequest request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                        "/accounts/2/register",
                        new TypeToken<JsonResult<LoginResult>>() {}.getType());

                request.addParam("adid", adid);
                request.addParam("email", email);
                request.addParam("passwd", passwd);
                // nickname is always sent as an empty string, and agree_marketing_yn is always
                // "Y"; neither value comes from the arguments.
                request.addParam("nickname", "");
                request.addParam("agree_mobile_service_yn", agreeMobileService ? "Y" : "N");
                request.addParam("agree_marketing_yn", "Y");
                request.addParam("agree_pmang_yn", agreePmang ? "Y" : "N");
                request.addParam("agree_privacy_yn", agreePrivacy ? "Y" : "N");
                request.addParam("ad_terms_agree_yn", adDayAgree ? "Y" : "N");
                request.addParam("ad_night_yn", adNightAgree ? "Y" : "N");
                PPNetwork.requestCallback(request, mOriginal);
            }
        });
    }

    /**
     * Returns nothing, so the caller gets neither the adid lookup task nor the network task. The
     * adid is sent alongside the email being checked.
     */
    public static void checkEmailDuplicate(Context context, final String email, PPCallback<MemberAttirbuteDupCheckResult> callback)
    {
        PPAnalytics.requestAdid(context, new PPCallbackWrapped<MemberAttirbuteDupCheckResult, String>(callback) {
            @Override
            public void onSuccess(String adid) {
                // Built as PPRequestApp with a GET, unlike the PPRequestLogin posts used for login
                // and signup.
                PPRequest request = new PPRequestApp<MemberAttirbuteDupCheckResult>(HttpScheme.HTTPS, HttpMethod.GET,
                                                                                    "/accounts/2/email/check",
                                                                                    new TypeToken<JsonResult<MemberAttirbuteDupCheckResult>>() {}.getType());
                request.addParam("email", email);
                request.addParam("adid", adid);
                // Passes the outer callback parameter rather than mOriginal. The anonymous class
                // can capture it because it is never reassigned.
                PPNetwork.requestCallback(request, callback);
            }
        });
    }

    /**
     * Posts the adid together with the device UDID, and returns nothing to the caller.
     */
    public static void requestDeviceUsed(Context context, PPCallback<DeviceUsed> callback)
    {
        PPAnalytics.requestAdid(context, new PPCallbackWrapped<DeviceUsed, String>(callback) {
            @Override
            public void onSuccess(String adid) {
                PPRequest request = new PPRequestApp<DeviceUsed>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                 "/device/used/2",
                                                                 new TypeToken<JsonResult<DeviceUsed>>() {}.getType());
                request.addParam("adid", adid);
                // The UDID is read when onSuccess runs, which is after the adid lookup, not when
                // requestDeviceUsed is called.
                request.addParam("udid", PPDevice.Factory.getInstance().getUdid());
                PPNetwork.requestCallback(request, mOriginal);
            }
        });
    }

    /**
     * Guest login, in which the adid is the only parameter and no account fields are sent.
     */
    public static void requestAnonymous(Context context, PPCallback<LoginResult> callback)
    {
        PPAnalytics.requestAdid(context, new PPCallbackWrapped<LoginResult, String>(callback) {
            @Override
            public void onSuccess(String adid) {
                PPRequest request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                    "/accounts/login/guest",
                                                                    new TypeToken<JsonResult<LoginResult>>() {}.getType());
                request.addParam("adid", adid);
                PPNetwork.requestCallback(request, mOriginal);
            }
        });
    }

    /**
     * Sends at once without any adid lookup. The four external values go under extern_* keys, and
     * no task is returned.
     */
    public static void requestLoginByExternal(final String externalMemberId, final String externalAccessToken,
            final String externNickname, final String externProfileImgUrl, PPCallback<LoginResult> callback)
    {
        PPRequest request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                            "/accounts/extern_auto_login",
                                                            new TypeToken<JsonResult<LoginResult>>() {}.getType());
        request.addParam("extern_user_srl", externalMemberId);
        request.addParam("extern_access_token", externalAccessToken);
        request.addParam("extern_nickname", externNickname);
        request.addParam("extern_profile_img_url", externProfileImgUrl);
        PPNetwork.requestCallback(request, callback);
    }

    public static void requestAutoLogin(Context context, PPCallback<LoginResult> callback)
    {
        PPAnalytics.requestAdid(context, new PPCallbackWrapped<LoginResult, String>(callback) {
            @Override
            public void onSuccess(String adid) {
                PPRequest request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                    "/accounts/3/auto_login",
                                                                    new TypeToken<JsonResult<LoginResult>>() {}.getType());
                request.addParam("adid", adid);
                // check_token is the access token PPAuth holds at the moment onSuccess runs.
                request.addParam("check_token", PPAuth.Factory.getInstance().getAccessToken());
                // Uses getUdidWithNone, while the other methods here use getUdid.
                request.addParam("new_udid", PPDevice.Factory.getInstance().getUdidWithNone());
                PPNetwork.requestCallback(request, mOriginal);
            }
        });
    }
}
