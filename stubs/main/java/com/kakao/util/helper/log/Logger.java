package com.kakao.util.helper.log;

import android.util.Log;

/** Stand-in for the Kakao SDK's logger: Android's log under the tag "Kakao". */
public class Logger {
    public static void d(String message) {
        Log.d("Kakao", message);
    }

    public static void e(Throwable error) {
        Log.e("Kakao", String.valueOf(error), error);
    }
}
