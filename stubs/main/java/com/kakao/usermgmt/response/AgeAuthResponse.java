package com.kakao.usermgmt.response;

/** Stand-in for the Kakao SDK's age-verification info of the user, against the age limit asked about. */
public class AgeAuthResponse {
    public enum LimitStatus {
        NOT_VERIFIED, UNDER_LIMIT, ALLOWED
    }

    private final long userId;
    private final int authLevelCode;
    private final String ci;
    private final String authenticatedAt;
    private final LimitStatus ageAuthLimitStatus;

    public AgeAuthResponse(long userId, int authLevelCode, String ci, String authenticatedAt, LimitStatus ageAuthLimitStatus) {
        this.userId = userId;
        this.authLevelCode = authLevelCode;
        this.ci = ci;
        this.authenticatedAt = authenticatedAt;
        this.ageAuthLimitStatus = ageAuthLimitStatus;
    }

    public long getUserId() {
        return userId;
    }

    public int getAuthLevelCode() {
        return authLevelCode;
    }

    public String getCI() {
        return ci;
    }

    public String getAuthenticatedAt() {
        return authenticatedAt;
    }

    public LimitStatus getAgeAuthLimitStatus() {
        return ageAuthLimitStatus;
    }
}
