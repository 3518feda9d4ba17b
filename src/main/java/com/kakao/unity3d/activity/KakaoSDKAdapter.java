package com.kakao.unity3d.activity;

import android.app.Activity;
import android.content.Context;

import com.kakao.auth.KakaoAdapter;
import com.kakao.unity3d.KakaoContext;

/**
 * Gives the Kakao SDK what it asks for: the application context, and the activity its screens show on (the one
 * KakaoFacade makes current around the SDK's dialogs, else none).
 */
public class KakaoSDKAdapter extends KakaoAdapter {
    @Override
    public Context getApplicationContext() {
        return KakaoContext.getApplicationContext();
    }

    @Override
    public Activity getTopActivity() {
        return KakaoContext.getCurrentActivity();
    }
}
