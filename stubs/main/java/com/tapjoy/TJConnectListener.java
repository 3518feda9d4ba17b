package com.tapjoy;

/**
 * Stand-in for Tapjoy's connect listener (see Tapjoy).
 */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
