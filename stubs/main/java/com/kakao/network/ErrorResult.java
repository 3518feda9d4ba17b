package com.kakao.network;

import com.kakao.network.exception.ResponseStatusError;

/** Stand-in for the Kakao SDK's error answer. */
public class ErrorResult {
    private final ResponseStatusError error;

    public ErrorResult(ResponseStatusError error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error.getErrorCode();
    }

    public String getErrorMessage() {
        return error.getErrorMsg();
    }

    public int getHttpStatus() {
        return error.getHttpStatusCode();
    }

    public Exception getException() {
        return error;
    }

    @Override
    public String toString() {
        return "ErrorResult{" + getErrorCode() + ", " + getErrorMessage() + "}";
    }
}
