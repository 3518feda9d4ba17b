package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/** Stand-in for the Kakao SDK's callback of the user's profile. */
public abstract class MeResponseCallback extends ApiResponseCallback<UserProfile> {
}
