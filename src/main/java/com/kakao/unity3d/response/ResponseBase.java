/*
 * Base for response types, holding a response code and the current session's access token, which
 * is read once when each object is built.
 */
package com.kakao.unity3d.response;

import com.kakao.auth.Session;

public abstract class ResponseBase {
    public final String accessToken = Session.getCurrentSession().getAccessToken();

    public final int responseCode;

    public ResponseBase(int responseCode) {
        this.responseCode = responseCode;
    }
}
