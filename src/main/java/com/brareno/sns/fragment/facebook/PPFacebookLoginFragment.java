/*
 * Performs Facebook login. initialize() creates a CallbackManager, and run() registers this
 * fragment as the LoginManager callback. run() then either reuses an unexpired current token or
 * opens the login dialog. The dialog's activity result comes back through onActivityResult into
 * that CallbackManager. Every outcome ends in the base class, which finishes the host activity,
 * and success carries the Facebook user id and token as SnsLoginInfo JSON.
 */
package com.brareno.sns.fragment.facebook;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.sns.exception.PPSnsException;
import com.brareno.sns.model.SnsLoginInfo;

import java.util.Collections;

public class PPFacebookLoginFragment extends PPFacebookFragment implements FacebookCallback<LoginResult> {
    // Facebook
    private CallbackManager mCallbackManager;


    @Override
    protected void initialize() {
        super.initialize();
        // Must exist before run() registers it, and onActivityResult relies on it being non-null.
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected boolean run() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(mCallbackManager, this);
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // An existing unexpired token skips the login dialog and is reported straight away.
        // Otherwise only the "email" read permission is requested.
        if (currentAccessToken == null || currentAccessToken.isExpired()) {
            loginManager.logInWithReadPermissions(this, Collections.singletonList("email"));
        } else {
            onSuccess(currentAccessToken);
        }
        return true;
    }

    @Override
    public void onSuccess(LoginResult result) {
        onSuccess(result.getAccessToken());
    }

    /**
     * Shared by the cached-token path and the dialog path, so both produce the same JSON.
     */
    private void onSuccess(AccessToken accessToken) {
        SnsLoginInfo snsLoginInfo = new SnsLoginInfo(getSnsProvider(), mSnsAppId);
        snsLoginInfo.setId(accessToken.getUserId());
        snsLoginInfo.setAccessToken(accessToken.getToken());
        super.onSuccess(PPGsonManager.getInstance().toJson(snsLoginInfo));
    }

    @Override
    public void onError(FacebookException e) {
        // Facebook errors are wrapped in PPSnsException with the provider, keeping the original
        // exception as the cause.
        onFail(new PPSnsException(getSnsProvider(), e.getMessage(), e));
    }

    @Override
    public void onCancel() {
        // Overridden as public because FacebookCallback requires a public onCancel. It only
        // forwards to the base class.
        super.onCancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the CallbackManager is what lets LoginManager call onSuccess,
        // onError or onCancel on this fragment.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
