/*
 * The result_code strings the platform API sends for specific failures, for comparing with
 * PPApiException.getResultCode().
 */
package com.brareno.network.exception.model;

/**
 * result_code values of the platform API
 */
public enum ErrorCode {
    API_ERR_AUTH_ACCESS_TOKEN("1001"),
    API_ERR_AUTH_MEMBER("1002"),
    API_ERR_AUTH_REQ_OTHER_LOGIN_ID("1003"),
    API_ERR_NEED_PERSON_CERT("1101"),
    API_ERR_PERSON_CERT_LIMIT("1102"),
    API_ERR_PAY_LIMIT_EXCEED("1201");

    public final String code;

    ErrorCode(String code) {
        this.code = code;
    }
}
