package com.kakao.auth.callback;

/** Stand-in for the Kakao SDK's callback of the age-verification dialog. */
public abstract class AccountResponseCallback {
    public abstract void onSuccess(Integer resultCode);

    public abstract void onAgeAuthFailure(AccountErrorResult errorResult);
}
