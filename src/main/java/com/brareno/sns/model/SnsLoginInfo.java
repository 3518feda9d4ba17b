package com.brareno.sns.model;

/**
 * What an SNS login gives: the provider, the app id it was made for, the user's id there, its access token and,
 * where the provider gives one, an auth code for the server. Travels as JSON from the login screen.
 */
public class SnsLoginInfo {
    private final SnsProvider provider;
    private final String appId;
    private String id;
    private String accessToken;
    private String authCode;

    public SnsLoginInfo(SnsProvider provider, String appId) {
        this.provider = provider;
        this.appId = appId;
    }

    public SnsProvider getProvider() {
        return provider;
    }

    public String getAppId() {
        return appId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
