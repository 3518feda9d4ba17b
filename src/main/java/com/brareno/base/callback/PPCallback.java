/*
 * A result callback that forwards each event to an optional next callback, forming a chain. A
 * success or failure marks it completed, which callers can poll with isCompleted.
 */
package com.brareno.base.callback;

import com.brareno.base.exception.PPException;

/**
 * 결과 콜백. 기본 동작은 다음 콜백(mCallback)으로 전달한다.
 */
public class PPCallback<R> {

    protected PPCallback<R> mCallback;

    /**
     * Volatile so a completion set on one thread is seen by isCompleted on another.
     */
    private volatile boolean completed;

    public PPCallback() {
    }

    public PPCallback(PPCallback<R> callback) {
        mCallback = callback;
    }

    public void onPrepare() {
        if (mCallback != null) mCallback.onPrepare();
    }

    public void onComplete() {
        if (mCallback != null) mCallback.onComplete();
    }

    public void onSuccess(R result) {
        // Set before forwarding, so a downstream callback that checks this one already sees it
        // completed.
        completed = true;
        if (mCallback != null) mCallback.onSuccess(result);
    }

    public void onFail(PPException e) {
        completed = true;
        if (mCallback != null) mCallback.onFail(e);
    }

    public boolean isCompleted() {
        return completed;
    }
}
