package com.kakao.auth;

import com.kakao.network.KakaoServer;

/** Stand-in for the Kakao SDK's entry: init starts the stand-in service for the local test user and opens the session store. */
public class KakaoSDK {
    private static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
        KakaoServer.start(adapter.getApplicationContext());
        Session.start(adapter.getApplicationContext());
    }

    public static KakaoAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("KakaoSDK.init has not run");
        }
        return adapter;
    }
}
