package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.util.UUID;

/**
 * Stand-in for the Naver login SDK and the Naver profile API behind it: once initialized with the app's client id,
 * secret and name, a login signs in the device's one Naver user (id 300001) with a new access token, and the
 * profile API answers that token's user in the XML form of Naver's profile answer (others: "024" authentication
 * failed).
 */
public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();
    private static final String USER_ID = "300001";

    private String clientId;
    private String accessToken;
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void showDevelopersLog(boolean show) {
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final boolean ok = clientId != null;
        if (ok) {
            accessToken = UUID.randomUUID().toString();
        }
        lastError = ok ? OAuthErrorCode.NONE : OAuthErrorCode.NOT_INITIALIZED;
        new Handler(Looper.getMainLooper()).post(() -> handler.run(ok));
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastError.getCode();
    }

    public String requestApi(Context context, String token, String url) {
        if (token == null || !token.equals(accessToken)) {
            return "<data><result><resultcode>024</resultcode><message>Authentication failed</message></result></data>";
        }
        return "<data><result><resultcode>00</resultcode><message>success</message></result>"
                + "<response><id>" + USER_ID + "</id><nickname>naver" + USER_ID + "</nickname></response></data>";
    }

    public boolean logoutAndDeleteToken(Context context) {
        accessToken = null;
        return true;
    }
}
