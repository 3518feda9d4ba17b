/*
 * Lists the supported SNS providers. Each one holds fully qualified class names, as plain strings,
 * for its login fragment, its logout fragment and a class from that provider's SDK. Renaming or
 * moving one of the fragment classes therefore also requires updating its string here.
 */
package com.brareno.sns.model;

public enum SnsProvider {
    GOOGLE("com.brareno.sns.fragment.google.PPGoogleLoginFragment", "com.brareno.sns.fragment.google.PPGoogleLogoutFragment", "com.google.android.gms.auth.api.Auth"),
    FACEBOOK("com.brareno.sns.fragment.facebook.PPFacebookLoginFragment", "com.brareno.sns.fragment.facebook.PPFacebookLogoutFragment", "com.facebook.login.LoginManager"),
    NAVER("com.brareno.sns.fragment.naver.PPNaverLoginFragment", "com.brareno.sns.fragment.naver.PPNaverLogoutFragment", "com.nhn.android.naverlogin.OAuthLogin"),
    KAKAO("com.brareno.sns.fragment.kakao.PPKakaoLoginFragment", "com.brareno.sns.fragment.kakao.PPKakaoLogoutFragment", "com.kakao.auth.KakaoSDK"),
    ;

    private final String loginClass;
    private final String logoutClass;
    private final String libClass;

    /**
     * Parameter order is login class, logout class, then library class, matching the constant
     * declarations above.
     */
    SnsProvider(String logonClass, String logoutClass, String libClass) {
        this.loginClass = logonClass;
        this.logoutClass = logoutClass;
        this.libClass = libClass;
    }

    public String getLoginClass() {
        return loginClass;
    }

    public String getLogoutClass() {
        return logoutClass;
    }

    public String getLibClass() {
        return libClass;
    }
}
