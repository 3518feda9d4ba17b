/*
 * Runs a Kakao login in an activity of its own. onCreate registers the session callback, then
 * either opens the session from a stored token or starts the KakaoTalk login, whose result
 * onActivityResult hands back to the session. Once the session opens, the profile request sends
 * the profile or the error to Unity through KakaoFacade, and every ending finishes the activity.
 * onDestroy unregisters the callback, so the shared current session stops calling into a finished
 * activity.
 */
package com.kakao.unity3d.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.game.GameAPI;
import com.kakao.network.ErrorResult;
import com.kakao.network.exception.ResponseStatusError;
import com.kakao.unity3d.KakaoFacade;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

/**
 * The interactive login that KakaoFacade.login starts: opens the Kakao session (with the token kept from an earlier
 * login, or through Kakao's login screen, whose result comes back here), loads the profile and reports "onLogin"
 * through KakaoFacade, then finishes.
 */
public class KakaoSignupActivity extends Activity {
    /**
     * One callback object kept in a field, so removeCallback in onDestroy removes the very object
     * that onCreate added.
     */
    private final ISessionCallback sessionCallback = new ISessionCallback() {
        @Override
        public void onSessionOpened() {
            GameAPI.requestMe(new MeResponseCallback() {
                @Override
                public void onSuccess(UserProfile userProfile) {
                    KakaoFacade.LoginResponseToUnity(userProfile);
                    finish();
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    KakaoFacade.LoginErrorResponseToUnity(errorResult);
                    finish();
                }

                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    // A session closed during the profile request is reported as a failure, so
                    // Unity still gets an answer and the activity still finishes.
                    onFailure(errorResult);
                }
            });
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // The session error is wrapped as an ErrorResult, so Unity sees the same error shape
            // as for a failed profile request.
            KakaoFacade.LoginErrorResponseToUnity(new ErrorResult(new ResponseStatusError(exception.getMessage())));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session session = Session.getCurrentSession();
        // Registered before either open call, so the callback is in place by the time the session
        // opens.
        session.addCallback(sessionCallback);
        // The interactive KakaoTalk login starts only when the stored token cannot open the
        // session.
        if (!session.checkAndImplicitOpen()) {
            session.open(AuthType.KAKAO_TALK, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The session consumes its own login result; any other result goes to the default
        // handling.
        if (!Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.getCurrentSession().removeCallback(sessionCallback);
    }
}
