package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.network.ErrorResult;

/** Stand-in for the Kakao SDK's callback of logout: whatever the service answers, the device is logged out. */
public abstract class LogoutResponseCallback extends ApiResponseCallback<Long> {
    public abstract void onCompleteLogout();

    @Override
    public void onSuccess(Long userId) {
        onCompleteLogout();
    }

    @Override
    public void onFailure(ErrorResult errorResult) {
        onCompleteLogout();
    }

    @Override
    public void onSessionClosed(ErrorResult errorResult) {
        onCompleteLogout();
    }

    @Override
    public void onNotSignedUp() {
        onCompleteLogout();
    }
}
