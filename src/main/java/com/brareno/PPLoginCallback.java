package com.brareno;

import android.app.Activity;

import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;

/**
 * Keeps a successful login (PPAuth), then onLoginComplete, whose default reports it through onLoginSuccess; a login
 * reported tells the newbie listener of a new member and retries the unfinished purchases for the retry listener.
 */
public class PPLoginCallback extends PPCallback<LoginResult> {
    private final Activity activity;

    public PPLoginCallback(Activity activity, PPCallback<LoginResult> callback) {
        super(callback);
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        PPAuthImpl auth = (PPAuthImpl) PPAuth.Factory.getInstance();
        auth.setLoginResult(loginResult);
        auth.setInstanceLogout(false);
        onLoginComplete(loginResult);
    }

    protected void onLoginComplete(LoginResult loginResult) {
        onLoginSuccess(loginResult);
    }

    protected void onLoginSuccess(LoginResult loginResult) {
        super.onSuccess(loginResult);
        if (loginResult.isNewbie() && PPSdk.newbieListener != null) PPSdk.newbieListener.onSuccess(loginResult);
        if (PPSdk.retryPurchaseListener != null) PPSdk.Purchase().retryUnfinishedPurchase(activity, null);
    }
}
