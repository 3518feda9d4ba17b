/*
 * Result codes for Google Play Billing failures, numbered 2101 to 2106 beside PayErrorCode's 2001
 * to 2007; code is the string PPPurchaseError looks up.
 */
package com.brareno.purchase.google.model;

/**
 * Google Play Billing 오류 코드
 */
public enum GoogleErrorCode {
    API_ERR_PAY_GOOGLE_UNKNOWN("2101"),
    API_ERR_PAY_GOOGLE_NOT_SUPPORTED("2102"),
    API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE("2103"),
    API_ERR_PAY_GOOGLE_DEVELOPER("2104"),
    API_ERR_PAY_GOOGLE_ERROR("2105"),
    API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED("2106");

    public final String code;

    GoogleErrorCode(String code) {
        this.code = code;
    }
}
