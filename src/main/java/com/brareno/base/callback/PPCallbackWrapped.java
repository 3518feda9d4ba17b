package com.brareno.base.callback;

import com.brareno.base.exception.PPException;

/**
 * 다른 결과 형식(R)을 받아 원래 콜백(T)으로 전달하는 콜백
 */
public class PPCallbackWrapped<T, R> extends PPCallback<R> {

    protected PPCallback<T> mOriginal;

    public PPCallbackWrapped(PPCallback<T> original) {
        mOriginal = original;
    }

    @Override
    public void onPrepare() {
        if (mOriginal != null) mOriginal.onPrepare();
    }

    @Override
    public void onComplete() {
        if (mOriginal != null) mOriginal.onComplete();
    }

    /**
     * Without an override the result is handed on as it is, so R must be a T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(R result) {
        super.onSuccess(result);
        onOriginalSuccess((T) result);
    }

    @Override
    public void onFail(PPException e) {
        super.onFail(e);
        if (mOriginal != null) mOriginal.onFail(e);
    }

    protected void onOriginalSuccess(T result) {
        if (mOriginal != null) mOriginal.onSuccess(result);
    }
}
