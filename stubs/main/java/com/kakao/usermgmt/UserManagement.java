package com.kakao.usermgmt;

import com.kakao.auth.AuthService;
import com.kakao.network.KakaoServer;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.response.AgeAuthResponse;

import java.util.List;

/** Stand-in for the Kakao SDK's user management: age-verification info and logout. */
public class UserManagement {
    private static final UserManagement instance = new UserManagement();

    public enum AgeAuthProperty {
        ACCOUNT_CI
    }

    public static UserManagement getInstance() {
        return instance;
    }

    public static void requestAgeAuthInfo(ResponseCallback<AgeAuthResponse> callback, AuthService.AgeLimit ageLimit, List<AgeAuthProperty> properties) {
        KakaoServer.request(callback, s -> s.member().ageAuthInfo(ageLimit, properties.contains(AgeAuthProperty.ACCOUNT_CI)));
    }

    public void requestLogout(LogoutResponseCallback callback) {
        KakaoServer.request(callback, s -> s.session().logout());
    }
}
