package com.kakao.kakaotalk.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ErrorCode;
import com.kakao.network.ErrorResult;

/** Stand-in for the Kakao SDK's callback of KakaoTalk calls, which need a KakaoTalk user. */
public abstract class TalkResponseCallback<T> extends ApiResponseCallback<T> {
    public abstract void onNotKakaoTalkUser();

    @Override
    public void onErrorResult(ErrorResult errorResult) {
        if (errorResult.getErrorCode() == ErrorCode.NOT_EXIST_KAKAO_ACCOUNT_CODE.getErrorCode()) {
            onNotKakaoTalkUser();
        } else {
            super.onErrorResult(errorResult);
        }
    }
}
