package com.fendabex.adiscope.util.nrest;

/**
 * The result of a request, delivered on the main thread.
 */
public interface Callback<T> {
    void onResponse(Executor<T> call, Response<T> response);

    void onFailure(Executor<T> call, Throwable t);
}
