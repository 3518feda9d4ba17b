package com.kakao.auth.authorization.accesstoken;

import com.kakao.auth.Session;

/** Stand-in for the Kakao SDK's access token: the open session's. */
public class AccessToken {
    public String getAccessToken() {
        return Session.getCurrentSession().getAccessToken();
    }

    public static class Factory {
        public static AccessToken getInstance() {
            return new AccessToken();
        }
    }
}
