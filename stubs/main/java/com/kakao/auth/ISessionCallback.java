package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

/** Stand-in for the Kakao SDK's session listener. */
public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
