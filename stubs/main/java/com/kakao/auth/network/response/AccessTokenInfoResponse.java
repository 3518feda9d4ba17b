package com.kakao.auth.network.response;

/** Stand-in for the Kakao SDK's token info: whose token it is. */
public class AccessTokenInfoResponse {
    private final long userId;

    public AccessTokenInfoResponse(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
