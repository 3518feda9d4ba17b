package com.kakao.auth;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the Kakao SDK's adapter: what the app hands the SDK, its context and the activity to show screens on. */
public abstract class KakaoAdapter {
    public abstract Context getApplicationContext();

    /** the activity the SDK's screens show on, or null */
    public abstract Activity getTopActivity();
}
