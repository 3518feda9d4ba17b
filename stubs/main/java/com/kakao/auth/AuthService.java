package com.kakao.auth;

import android.app.Activity;
import android.os.Bundle;

import com.kakao.auth.callback.AccountErrorResult;
import com.kakao.auth.callback.AccountResponseCallback;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.KakaoServer;

/** Stand-in for the Kakao SDK's auth service: the token's owner and the age-verification dialog. */
public class AuthService {
    private static final AuthService instance = new AuthService();

    /** The ages that a game can require; Unity names one. */
    public enum AgeLimit {
        LIMIT_12(12), LIMIT_15(15), LIMIT_18(18), LIMIT_19(19);

        public final int age;

        AgeLimit(int age) {
            this.age = age;
        }
    }

    public enum AgeAuthStatus {
        SUCCESS(0), SESSION_CLOSED(1), NO_ACTIVITY(2), NO_BIRTH_DATE(3);

        private final int value;

        AgeAuthStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static AuthService getInstance() {
        return instance;
    }

    public void requestAccessTokenInfo(ApiResponseCallback<AccessTokenInfoResponse> callback) {
        KakaoServer.request(callback, s -> new AccessTokenInfoResponse(s.session().userId));
    }

    /**
     * The age-verification dialog, on the SDK's top activity: the local test user verifies with the birth date of the
     * account (setting "age"). Already verified, it answers at once unless reverify is set.
     */
    public static void requestShowAgeAuthDialog(AccountResponseCallback callback, Bundle params, boolean reverify) {
        Activity activity = KakaoSDK.getAdapter().getTopActivity();
        KakaoServer.post(() -> {
            KakaoServer s = KakaoServer.get();
            AgeAuthStatus status = Session.getCurrentSession().getAccessToken() == null ? AgeAuthStatus.SESSION_CLOSED
                    : activity == null ? AgeAuthStatus.NO_ACTIVITY : s.verifyAge(reverify);
            if (status == AgeAuthStatus.SUCCESS) {
                KakaoServer.show(activity, "Kakao age verification: done");
                callback.onSuccess(status.getValue());
            } else {
                callback.onAgeAuthFailure(new AccountErrorResult(status, "age verification failed: " + status));
            }
        });
    }
}
