package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

/** Stand-in for the Kakao SDK's callback of unlink: the id of the user who left the app. */
public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> {
}
