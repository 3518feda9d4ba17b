package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's login: the login screen (FacebookActivity) signs in the device's one Facebook
 * user; its result, handed to the CallbackManager, becomes the current access token (a new one each login, good for
 * 60 days), and a screen closed without it is a cancel.
 */
public class LoginManager {
    static final int LOGIN_REQUEST = 0xfb;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler((requestCode, resultCode, data) -> {
            if (requestCode != LOGIN_REQUEST) {
                return false;
            }
            if (resultCode == Activity.RESULT_OK) {
                String userId = data.getStringExtra("user_id");
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, new Date(System.currentTimeMillis() + 60 * 86_400_000L));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), FacebookActivity.class), LOGIN_REQUEST);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
