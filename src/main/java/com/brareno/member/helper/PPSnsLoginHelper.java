package com.brareno.member.helper;

import android.app.Activity;

import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.api.PPLoginSnsApi;
import com.brareno.member.api.model.Member;
import com.brareno.member.api.model.OAuthAuthorizeResult;
import com.brareno.network.api.model.YN;
import com.brareno.sns.PPSns;
import com.brareno.sns.model.SnsLoginInfo;

/**
 * SNS 로그인: the provider's login (PPSns), the server's authorization of it, then the login of the account it
 * names ("login" mode) or the registration of a new one. A guest logged in is merged into that account.
 */
public class PPSnsLoginHelper {

    private static final PPLogger logger = PPLoggerFactory.getLogger(PPSnsLoginHelper.class);

    private final Activity activity;

    public PPSnsLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void loginBySns(String provider, PPCallback<LoginResult> callback) {
        logger.i("loginBySns : %s", provider);
        PPSns.loginSns(activity, provider, new PPCallbackWrapped<LoginResult, SnsLoginInfo>(callback) {
            @Override
            public void onSuccess(final SnsLoginInfo snsLoginInfo) {
                authorizeGPMOauth(snsLoginInfo, new PPCallbackWrapped<LoginResult, OAuthAuthorizeResult>(mOriginal) {
                    @Override
                    public void onSuccess(OAuthAuthorizeResult result) {
                        loginByOAuthMode(snsLoginInfo, result, mOriginal);
                    }
                });
            }
        });
    }

    public PPWorkTask<?, ?> authorizeGPMOauth(SnsLoginInfo snsLoginInfo, PPCallback<OAuthAuthorizeResult> callback) {
        return PPLoginSnsApi.requestAuthorizeByGPMOauth(snsLoginInfo.getProvider().name(), snsLoginInfo.getAppId(),
                snsLoginInfo.getAuthCode(), snsLoginInfo.getAccessToken(), null, String.valueOf(PPApp.getAppId()), callback);
    }

    public void loginByOAuthMode(SnsLoginInfo snsLoginInfo, OAuthAuthorizeResult result, PPCallback<LoginResult> callback) {
        logger.d("loginByOAuthMode : %s", result.getMode());
        if ("login".equals(result.getMode())) {
            Member member = PPAuth.Factory.getInstance().getLoginMember();
            YN merge = YN.getYN(member != null && member.getAnonymousYn() == YN.Y);
            PPLoginSnsApi.requestLoginByAuthCode(merge, result.getCode(), result.getAccountSrl(), callback);
        } else {
            PPLoginSnsApi.requestRegister(snsLoginInfo.getProvider().name(), snsLoginInfo.getAppId(), snsLoginInfo.getAccessToken(),
                    null, String.valueOf(PPApp.getAppId()), false, callback);
        }
    }
}
