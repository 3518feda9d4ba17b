package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.kakao.network.KakaoServer;
import com.kakao.util.exception.KakaoException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Kakao SDK's session: it opens for the local test user through the stand-in login screen
 * (ConsentActivity, whose result the caller hands back through handleActivityResult), keeps the access token on the
 * device for the next start, and tells its callbacks on the main thread.
 */
public class Session {
    static final int LOGIN_REQUEST = 0x4b41;
    private static Session current;
    private final SharedPreferences store;
    private final List<ISessionCallback> callbacks = new CopyOnWriteArrayList<>();
    private String accessToken;

    private Session(Context context) {
        store = context.getSharedPreferences("kakao_session", Context.MODE_PRIVATE);
    }

    static void start(Context context) {
        current = new Session(context);
    }

    public static Session getCurrentSession() {
        if (current == null) {
            throw new IllegalStateException("KakaoSDK.init has not run");
        }
        return current;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens with the token kept from an earlier login, if there is one; false when there is none. */
    public boolean checkAndImplicitOpen() {
        String token = store.getString("access_token", null);
        if (token == null) {
            return false;
        }
        KakaoServer.post(() -> opened(token));
        return true;
    }

    public void open(AuthType authType, Activity activity) {
        activity.startActivityForResult(new Intent(activity, ConsentActivity.class), LOGIN_REQUEST);
    }

    public void open(AuthType authType, Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), ConsentActivity.class), LOGIN_REQUEST);
    }

    /** Takes the login screen's result: true when it was that result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            KakaoServer.post(() -> opened(KakaoServer.get().issueToken()));
        } else {
            KakaoException canceled = new KakaoException(KakaoException.ErrorType.CANCELED_OPERATION, "login canceled");
            KakaoServer.post(() -> {
                for (ISessionCallback callback : callbacks) {
                    callback.onSessionOpenFailed(canceled);
                }
            });
        }
        return true;
    }

    private void opened(String token) {
        accessToken = token;
        store.edit().putString("access_token", token).apply();
        for (ISessionCallback callback : callbacks) {
            callback.onSessionOpened();
        }
    }

    /** the token while the session is open, else null */
    public String getAccessToken() {
        return accessToken;
    }

    /** Closes the session and forgets its token (logout, unlink). */
    public void close() {
        accessToken = null;
        store.edit().remove("access_token").apply();
    }
}
