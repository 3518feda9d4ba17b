package com.kakao.auth;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.exception.ResponseStatusError;

/** Stand-in for the Kakao SDK's callback of calls that need an open session and a signed-up user. */
public abstract class ApiResponseCallback<T> extends ResponseCallback<T> {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public void onNotSignedUp() {
        onFailure(new ErrorResult(new ResponseStatusError(ErrorCode.NOT_REGISTERED_USER_CODE, "not signed up to this app")));
    }

    @Override
    public void onErrorResult(ErrorResult errorResult) {
        if (errorResult.getErrorCode() == ErrorCode.INVALID_TOKEN_CODE.getErrorCode()) {
            onSessionClosed(errorResult);
        } else if (errorResult.getErrorCode() == ErrorCode.NOT_REGISTERED_USER_CODE.getErrorCode()) {
            onNotSignedUp();
        } else {
            onFailure(errorResult);
        }
    }
}
