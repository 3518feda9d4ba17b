package com.brareno.member.api.model;

/**
 * The SNS provider the member signed in with, and whether through the provider's single sign-on.
 */
public class OAuthProviderResult {
    private String ssoYn;
    private String provider;

    public String getSsoYn() {
        return ssoYn;
    }

    public String getProvider() {
        return provider;
    }
}
