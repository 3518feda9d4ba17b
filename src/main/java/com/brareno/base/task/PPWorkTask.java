/*
 * Runs doWork on a shared thread pool and reports back on the main thread through the callback.
 * execute marks the task running and calls onPrepare on the caller's thread, then posts finish to
 * the main looper. finish marks the task finished, calls onComplete, then reports success,
 * failure, or a PPCancelException if cancel was called meanwhile.
 */
package com.brareno.base.task;

import android.os.Handler;
import android.os.Looper;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * doWork runs on a background thread; onComplete, then onSuccess or onFail, run on the main thread.
 */
public abstract class PPWorkTask<P, R> {

    public enum Status {PENDING, RUNNING, FINISHED}

    /**
     * One pool for all tasks; a cached pool creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final PPCallback<R> callback;
    private volatile Status status = Status.PENDING;
    private volatile boolean canceled;

    public PPWorkTask(PPCallback<R> callback) {
        this.callback = callback;
    }

    protected abstract R doWork(P param) throws PPException;

    @SafeVarargs
    public final PPWorkTask<P, R> execute(P... params) {
        status = Status.RUNNING;
        if (callback != null) callback.onPrepare();
        // Only the first parameter is used; passing none or null gives doWork a null param.
        final P param = params != null && params.length > 0 ? params[0] : null;
        executor.execute(() -> {
            R result = null;
            PPException error = null;
            try {
                result = doWork(param);
            } catch (PPException e) {
                error = e;
            } catch (RuntimeException e) {
                error = new PPException(-1, e);
            }
            final R r = result;
            final PPException err = error;
            new Handler(Looper.getMainLooper()).post(() -> finish(r, err));
        });
        return this;
    }

    private void finish(R result, PPException error) {
        status = Status.FINISHED;
        if (callback != null) callback.onComplete();
        // Cancel is only checked here, after doWork has returned. It does not stop the work but
        // replaces its result or error.
        if (canceled) {
            onFail(new PPCancelException());
        } else if (error == null) {
            onSuccess(result);
        } else {
            onFail(error);
        }
    }

    protected void onSuccess(R result) {
        if (callback != null) callback.onSuccess(result);
    }

    protected void onFail(PPException e) {
        if (callback != null) callback.onFail(e);
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Status getStatus() {
        return status;
    }
}
