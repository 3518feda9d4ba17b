package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy SDK, which serves real content only on a device: connecting and setting the user id
 * succeed on the main thread (an empty user id fails); a placement whose name has "nofill" in it has no content,
 * one with "slow" gets ready after a minute, any other gets ready; a shown video that completes earns the user one
 * coin of the currency balance.
 */
public class Tapjoy {
    static int balance;

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, String> flags, final TJConnectListener listener) {
        main().post(listener::onConnectSuccess);
    }

    public static void setUserID(final String userId, final TJSetUserIDListener listener) {
        main().post(() -> {
            if (userId == null || userId.isEmpty()) {
                listener.onSetUserIDFailure("user id is empty");
            } else {
                listener.onSetUserIDSuccess();
            }
        });
    }

    public static void setActivity(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        main().post(() -> listener.onGetCurrencyBalanceResponse("coins", balance));
    }
}
