package com.kakao.reach.ingame;

import android.app.Activity;

import com.kakao.auth.KakaoSDK;
import com.kakao.network.KakaoServer;
import com.kakao.network.callback.ResponseCallback;

/** Stand-in for the Kakao in-game notices: the new badge, and the notices page on the SDK's top activity. */
public class IngameService {
    public static void isEnableNewBadge(ResponseCallback<Boolean> callback) {
        KakaoServer.request(callback, s -> s.session().unseenNotices() > 0);
    }

    /** Shows the notices and answers how many of them were new. */
    public static void showIngameWebView(ResponseCallback<Integer> callback) {
        Activity activity = KakaoSDK.getAdapter().getTopActivity();
        KakaoServer.request(callback, s -> s.session().showNotices(activity));
    }
}
