/*
 * Read-only result of an OAuth authorize step. Its String fields have no setters, so they can only
 * be filled by reflection or by code in this package. Each camelCase getter returns one field
 * unchanged.
 */
package com.brareno.member.api.model;

public class OAuthAuthorizeResult {
    String accountSrl;
    String code;
    String mode;
    String userid;
    String provider;
    /**
     * These field names keep snake_case, which a reflection-based mapper such as Gson's default
     * matches to keys of the same spelling. Renaming them to camelCase would stop those keys from
     * filling them.
     */
    String provider_access_token;
    String provider_refresh_token;
    String offline;
    String error_code;
    String error_message_detail;

    public String getAccountSrl() {
        return accountSrl;
    }

    public String getCode() {
        return code;
    }

    public String getMode() {
        return mode;
    }

    public String getUserid() {
        return userid;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderAccessToken() {
        return provider_access_token;
    }

    public String getProviderRefreshToken() {
        return provider_refresh_token;
    }

    public String getOffline() {
        return offline;
    }

    public String getErrorCode() {
        return error_code;
    }

    public String getErrorMessageDetail() {
        return error_message_detail;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        return builder.toString();
    }
}
