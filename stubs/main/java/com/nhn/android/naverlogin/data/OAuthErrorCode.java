package com.nhn.android.naverlogin.data;

/** Stand-in for the Naver login SDK's error codes. */
public enum OAuthErrorCode {
    NONE("none"), NOT_INITIALIZED("not_initialized");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
