package com.kakao.kakaostory.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ErrorCode;
import com.kakao.network.ErrorResult;

/** Stand-in for the Kakao SDK's callback of KakaoStory calls, which need a KakaoStory user. */
public abstract class StoryResponseCallback<T> extends ApiResponseCallback<T> {
    public abstract void onNotKakaoStoryUser();

    @Override
    public void onErrorResult(ErrorResult errorResult) {
        if (errorResult.getErrorCode() == ErrorCode.NOT_EXIST_KAKAOSTORY_USER_CODE.getErrorCode()) {
            onNotKakaoStoryUser();
        } else {
            super.onErrorResult(errorResult);
        }
    }
}
