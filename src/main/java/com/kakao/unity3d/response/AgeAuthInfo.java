/*
 * Wraps an age-authentication result and its HTTP status in public final fields, and falls back to
 * placeholder values when no result is given.
 */
package com.kakao.unity3d.response;

import com.kakao.usermgmt.response.AgeAuthResponse;

public class AgeAuthInfo extends ResponseBase{
    public final long id;
    public final int authLevelCode;
    public final String ci;
    public final String authenticatedAt;
    public final String ageLimitStatus;
    
    public AgeAuthInfo(AgeAuthResponse response, int httpStatus) {
        super(httpStatus);
        // A null response gives id -1, level 0 and null strings, so callers can still read the
        // status code.
        if (response != null) {
            id = response.getUserId();
            authLevelCode = response.getAuthLevelCode();
            ci = response.getCI();
            authenticatedAt = response.getAuthenticatedAt();
            ageLimitStatus = response.getAgeAuthLimitStatus().name();
        } else {
            id = -1;
            authLevelCode = 0;
            ci = null;
            authenticatedAt = null;
            ageLimitStatus = null;
        }
    }
}
