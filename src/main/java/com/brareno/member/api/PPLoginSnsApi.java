/*
 * SNS and SSO account requests. Each static method builds one HTTPS request, adds provider ids and
 * tokens, and sends it through PPNetwork.requestCallback to the caller's callback. The four
 * methods that take a provider name first rewrite NAVER, matched without regard to case, to
 * "nopenid". All four also send appId under the key "offline". The authorize, code login, SSO
 * login and provider lookup calls return their network task, while the two register calls return
 * nothing. Only requestProviderBySSO uses PPRequestAuth; the rest use PPRequestLogin.
 */
package com.brareno.member.api;

import com.google.gson.reflect.TypeToken;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.auth.request.PPRequestLogin;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.member.api.model.OAuthAuthorizeResult;
import com.brareno.member.api.model.OAuthProviderResult;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.api.model.YN;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.network.task.PPNetworkTask;
import com.brareno.sns.model.SnsProvider;

public class PPLoginSnsApi {
    private PPLoginSnsApi() {}

    public static PPNetworkTask<OAuthAuthorizeResult> requestAuthorizeByGPMOauth(String provider, String providerClientId, String providerAuthToken, String accessToken,
            String refreshToken, String appId, PPCallback<OAuthAuthorizeResult> callback)
    {
        PPRequestLogin<OAuthAuthorizeResult> request = new PPRequestLogin<OAuthAuthorizeResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                                                "/accounts/sns/gpmoauth/authorize",
                                                                                                new TypeToken<JsonResult<OAuthAuthorizeResult>>() {}.getType());
        // The check compares against SnsProvider.NAVER.name(), so "naver", "Naver" and "NAVER" all
        // become "nopenid" while other names pass through unchanged. The same rewrite is repeated
        // in three more methods.
        if (provider.equalsIgnoreCase(SnsProvider.NAVER.name()))
            provider = "nopenid";
        request.addParam("provider", provider);
        request.addParam("provider_client_id", providerClientId);
        // providerAuthToken is sent as provider_auth_code, next to the provider's access and
        // refresh tokens.
        request.addParam("provider_auth_code", providerAuthToken);
        request.addParam("provider_access_token", accessToken);
        request.addParam("provider_refresh_token", refreshToken);
        // appId is sent under the key "offline", as in the SSO login and register calls.
        request.addParam("offline", appId);
        return PPNetwork.requestCallback(request, callback);
    }

    public static PPNetworkTask<LoginResult> requestLoginByAuthCode(YN mergeYn, String providerAuthToken, String accountSrl, PPCallback<LoginResult> callback)
    {
        PPRequestLogin<LoginResult> request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                              "/accounts/login/code",
                                                                              new TypeToken<JsonResult<LoginResult>>() {}.getType());
        // The merge flag is sent as the text of mergeYn.toString(), not as a boolean.
        request.addParam("merge_yn", mergeYn.toString());
        // providerAuthToken is sent as "code", and accountSrl as "account_srl".
        request.addParam("code", providerAuthToken);
        request.addParam("account_srl", accountSrl);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * Combines account credentials with provider tokens in one request. The email is sent under
     * "username", not under "email" as in the account login calls.
     */
    public static PPNetworkTask<LoginResult> requestLoginBySSO(YN mergeYn, String email, String password, String provider,
            String providerClientId, String accessToken, String refreshToken, String appId, PPCallback<LoginResult> callback)
    {
        PPRequestLogin<LoginResult> request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                              "/accounts/sns/login/sso",
                                                                              new TypeToken<JsonResult<LoginResult>>() {}.getType());
        if (provider.equalsIgnoreCase(SnsProvider.NAVER.name()))
            provider = "nopenid";
        request.addParam("merge_yn", mergeYn.toString());
        request.addParam("username", email);
        request.addParam("passwd", password);
        request.addParam("provider", provider);
        request.addParam("provider_client_id", providerClientId);
        request.addParam("provider_access_token", accessToken);
        request.addParam("provider_refresh_token", refreshToken);
        request.addParam("offline", appId);
        return PPNetwork.requestCallback(request, callback);
    }

    /**
     * Returns nothing, so the caller learns the outcome only through the callback.
     */
    public static void requestRegister(String provider, String providerClientId, String accessToken,
            String refreshToken, String appId, boolean isForce, PPCallback<LoginResult> callback)
    {
        PPRequestLogin<LoginResult> request = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                              "/accounts/sns/register",
                                                                              new TypeToken<JsonResult<LoginResult>>() {}.getType());
        if (provider.equalsIgnoreCase(SnsProvider.NAVER.name()))
            provider = "nopenid";
        request.addParam("provider", provider);
        request.addParam("provider_client_id", providerClientId);
        request.addParam("provider_access_token", accessToken);
        request.addParam("provider_refresh_token", refreshToken);
        request.addParam("offline", appId);
        // isForce becomes "Y" or "N"; for example, true sends is_force=Y.
        request.addParam("is_force", isForce ? "Y" : "N");
        PPNetwork.requestCallback(request, callback);
    }

    /**
     * Posts provider tokens to the same path that requestProviderBySSO reads with a GET.
     */
    public static void requestRegisterBySSO(String provider, String providerClientId, String accessToken,
            String refreshToken, String appId, PPCallback<LoginResult> callback)
    {
        PPRequestLogin<LoginResult> request  = new PPRequestLogin<LoginResult>(HttpScheme.HTTPS, HttpMethod.POST,
                                                                               "/accounts/sns/ssotoken",
                                                                               new TypeToken<JsonResult<LoginResult>>() {}.getType());
        if (provider.equalsIgnoreCase(SnsProvider.NAVER.name()))
            provider = "nopenid";
        request.addParam("provider", provider);
        request.addParam("provider_client_id", providerClientId);
        request.addParam("provider_access_token", accessToken);
        request.addParam("provider_refresh_token", refreshToken);
        request.addParam("offline", appId);
        PPNetwork.requestCallback(request, callback);
    }

    /**
     * A GET with no parameters on the ssotoken path, sent as PPRequestAuth unlike the POST to that
     * path. The reply is parsed as OAuthProviderResult.
     */
    public static PPNetworkTask<OAuthProviderResult> requestProviderBySSO(PPCallback<OAuthProviderResult> callback)
    {
        PPRequestAuth<OAuthProviderResult> request = new PPRequestAuth<OAuthProviderResult>(HttpScheme.HTTPS, HttpMethod.GET,
                                                                                            "/accounts/sns/ssotoken",
                                                                                            new TypeToken<JsonResult<OAuthProviderResult>>() {}.getType());
        return PPNetwork.requestCallback(request, callback);

    }
}
