package com.tapjoy;

/**
 * Stand-in for Tapjoy's user id listener (see Tapjoy).
 */
public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String error);
}
