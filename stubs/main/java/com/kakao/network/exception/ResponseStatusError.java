package com.kakao.network.exception;

import com.kakao.auth.ErrorCode;

/** Stand-in for the Kakao SDK's error status of an answer. */
public class ResponseStatusError extends Exception {
    private final int errorCode;
    private final int httpStatus;

    public ResponseStatusError(String message) {
        this(ErrorCode.CLIENT_ERROR_CODE, message);
    }

    public ResponseStatusError(ErrorCode code, String message) {
        super(message);
        errorCode = code.getErrorCode();
        httpStatus = code.getHttpStatus();
    }

    public String getErrorMsg() {
        return getMessage();
    }

    public int getHttpStatusCode() {
        return httpStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
