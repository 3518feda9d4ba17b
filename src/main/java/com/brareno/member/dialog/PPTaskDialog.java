package com.brareno.member.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.dialog.PPCallbackDialog;
import com.brareno.base.dialog.PPDialog;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.task.PPWorkTask;
import com.brareno.network.PPNetworkError;

/**
 * "Task" 하는 Dialog 클래스.
 *
 * @param <R> the type parameter
 */
public abstract class PPTaskDialog<R> extends PPDialog implements DialogInterface.OnCancelListener {
    /**
     * The P pcallback.
     */
    protected PPCallbackDialog<R> ppCallback;
    /**
     * The Callback.
     */
    protected final PPCallback<?> callback;
    /**
     * The last started task, kept so a second request is not started while it runs.
     */
    private PPWorkTask<?, ?> mTask;

    /**
     * Instantiates a new Pp task dialog.
     *
     * @param context  the context
     * @param callback the callback
     */
    protected PPTaskDialog(Context context, final PPCallback<?> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, so onTaskLoad must not run before the dialog is created.
        ppCallback = new PPCallbackDialog<R>(getContext(), new PPCallback<R>() {
            @Override
            public void onPrepare() {
                PPTaskDialog.this.onPrepare();
            }

            @Override
            public void onComplete() {
                PPTaskDialog.this.onComplete();
            }

            @Override
            public void onSuccess(R data) {
                PPTaskDialog.this.onSuccess(data);
            }

            @Override
            public void onFail(PPException e) {
                PPTaskDialog.this.onFail(e);
            }
        });

        setOnCancelListener(this);
    }

    /**
     * Starts a new task unless the previous one is still running.
     */
    protected void onTaskLoad() {
        // A tap while the previous task is pending or running is ignored, so a double tap sends
        // one request.
        if (mTask == null || mTask.getStatus() == PPWorkTask.Status.FINISHED) {
            mTask = getTask();
            ppCallback.setTask(mTask);
        }
    }

    /**
     * Gets task.
     *
     * @return the task
     */
    protected abstract PPWorkTask<?, ?> getTask();

    protected void onPrepare() {

    }

    protected void onComplete() {

    }

    /**
     * On fail.
     *
     * @param e the e
     */
    protected void onFail(PPException e) {
        PPNetworkError.showErrorDialog(getContext(), e);
    }

    /**
     * On success.
     *
     * @param data the data
     */
    protected abstract void onSuccess(R data);

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back press or an outside tap reports a PPCancelException to the caller's
        // callback.
        callback.onFail(new PPCancelException());
    }

    @Override
    public void show() {
        super.show();

        // The caller gets onPrepare on each show, and onComplete on each dismiss.
        callback.onPrepare();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        callback.onComplete();
    }

}
