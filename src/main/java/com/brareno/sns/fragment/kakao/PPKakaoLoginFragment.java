/*
 * Drives a Kakao login through the shared Kakao Session. initialize registers a session callback,
 * run opens the session with the KakaoTalk auth type, and onActivityResult passes results to the
 * session first. When the session opens, the callback requests access-token info and, on success,
 * reports a SnsLoginInfo as JSON through onSuccess. A user cancel becomes a PPCancelException and
 * any other failure a PPSnsException; onDestroy removes the callback again.
 */
package com.brareno.sns.fragment.kakao;

import android.content.Intent;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.sns.exception.PPSnsException;
import com.brareno.sns.model.SnsLoginInfo;

public class PPKakaoLoginFragment extends PPKakaoFragment {

    @Override protected void initialize() {
        super.initialize();

        // Without this registration the open/failed events never reach this fragment; onDestroy
        // removes the same callback instance, so the field must stay the one registered here.
        Session.getCurrentSession().addCallback(sessionCallback);
    }

    @Override protected boolean run() {
        Session.getCurrentSession().open(AuthType.KAKAO_TALK, this);

        return true;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the Kakao session recognizes and consumes stop here; any other request code
        // falls through to the superclass handling.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Session.getCurrentSession().removeCallback(sessionCallback);
    }

    // 카카오톡 세션/로그인에 대한 콜백
    private final ISessionCallback sessionCallback = new ISessionCallback() {
        // 로그인에 성공한 상태
        @Override public void onSessionOpened() {
            logger.i("KAKAO_SESSION - 로그인 성공");
            handleLogin();
        }

        @Override public void onSessionOpenFailed(KakaoException exception) {
            // A canceled operation is told apart from real errors so callers receive a
            // PPCancelException rather than a provider error.
            if (exception.getErrorType() == KakaoException.ErrorType.CANCELED_OPERATION) {
                // 사용자가 로그인을 취소했다.
                onFail(new PPCancelException());
            } else {
                // 로그인 도중 오류가 발생했다.
                logger.e("KAKAO_SESSION - 로그인 실패");
                onFail(new PPSnsException(getSnsProvider(), exception.getMessage(), exception));
            }
        }

        private void handleLogin() {
            AuthService.getInstance().requestAccessTokenInfo(new ApiResponseCallback<AccessTokenInfoResponse>() {
                // 세션이 닫힌 상태
                @Override public void onSessionClosed(ErrorResult errorResult) {
                    logger.e("KAKAO_API - 토큰 정보 닫혀 있음: " + errorResult);
                    PPKakaoLoginFragment.this.onFail(new PPSnsException(getSnsProvider(), errorResult.getErrorMessage(), errorResult.getException()));
                }

                // 에러가 발생한 상태
                @Override public void onFailure(ErrorResult errorResult) {
                    logger.e("KAKAO_API - 토큰 정보 요청 실패: " + errorResult);
                    PPKakaoLoginFragment.this.onFail(new PPSnsException(getSnsProvider(), errorResult.getErrorMessage(), errorResult.getException()));
                }

                // 요청에 성공한 상태
                @Override public void onSuccess(AccessTokenInfoResponse response) {
                    SnsLoginInfo loginInfo = new SnsLoginInfo(getSnsProvider(), mSnsAppId);
                    loginInfo.setId(Long.toString(response.getUserId()));
                    // The token comes from the SDK's AccessToken factory, not from the token-info
                    // response; the user id is converted from long to its decimal string.
                    loginInfo.setAccessToken(AccessToken.Factory.getInstance().getAccessToken());
                    PPKakaoLoginFragment.this.onSuccess(PPGsonManager.getInstance().toJson(loginInfo));
                }
            });
        }
    };
}
