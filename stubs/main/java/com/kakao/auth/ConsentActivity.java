package com.kakao.auth;

import android.app.Activity;
import android.os.Bundle;

import com.kakao.network.KakaoServer;

/**
 * Stand-in for the Kakao login screen (KakaoTalk's or the account page's): the local test user agrees at once, or
 * cancels when the stand-in's settings say login=cancel. The caller hands the result to Session.handleActivityResult.
 */
public class ConsentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(KakaoServer.get().agreesToLogin() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
