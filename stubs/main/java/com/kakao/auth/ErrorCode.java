package com.kakao.auth;

/** Stand-in for the Kakao SDK's error codes (the stand-in's own numbers), each with the HTTP status it comes with. */
public enum ErrorCode {
    /** failed on the device: cancelled, no activity, a file that can't be read */
    CLIENT_ERROR_CODE(-1, 0),
    /** the service refuses the request's values */
    ILLEGAL_PARAMS_CODE(-2, 400),
    INVALID_TOKEN_CODE(-3, 401),
    NOT_REGISTERED_USER_CODE(-4, 403),
    NOT_EXIST_KAKAO_ACCOUNT_CODE(-5, 403),
    NOT_EXIST_KAKAOSTORY_USER_CODE(-6, 403);

    private final int errorCode;
    private final int httpStatus;

    ErrorCode(int errorCode, int httpStatus) {
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }
}
