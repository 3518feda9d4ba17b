/*
 * Wraps a Unity reply callback around an Activity. Both outcome handlers call finish on the
 * Activity first and then defer to the parent, which serializes the result and sends it under the
 * same request id.
 */
package com.brareno.unity.callback;

import android.app.Activity;

import com.brareno.base.exception.PPException;

public class PPUnityWrapperCallback<R> extends PPUnityCallback<R> {
    // finished before the result is delivered to unity
    private final Activity activity;

    public PPUnityWrapperCallback(Activity activity, String requestId) {
        super(requestId);
        this.activity = activity;
    }

    public PPUnityWrapperCallback(Activity activity, String requestId, String methodName) {
        super(requestId, methodName);
        this.activity = activity;
    }

    @Override
    public void onSuccess(R result) {
        activity.finish();
        super.onSuccess(result);
    }

    @Override
    public void onFail(PPException e) {
        activity.finish();
        super.onFail(e);
    }
}
