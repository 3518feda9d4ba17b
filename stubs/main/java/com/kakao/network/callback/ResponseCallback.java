package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/** Stand-in for the Kakao SDK's callback of a request; the SDK calls it on the main thread. */
public abstract class ResponseCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorResult errorResult);

    /** Hands an error to the handler for its kind; subclasses with more handlers route their kinds. */
    public void onErrorResult(ErrorResult errorResult) {
        onFailure(errorResult);
    }
}
