package com.nhn.android.naverlogin;

/** Stand-in for the Naver login SDK's result handler. */
public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
