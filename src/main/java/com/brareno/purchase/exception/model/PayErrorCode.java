package com.brareno.purchase.exception.model;

/**
 * 결제 오류 코드 (the SDK's own checks of a purchase)
 */
public enum PayErrorCode {
    API_ERR_PAY_ITEM_NOT_CONSUME("2001"),
    API_ERR_PAY_ITEM_NOT_EFFECT("2002"),
    API_ERR_PAY_ITEM_ALREADY_OWNED("2003"),
    API_ERR_PAY_WRONG_MEMBER("2004"),
    API_ERR_PAY_VERIFY("2005"),
    API_ERR_PAY_VERIFY_TIMEOUT("2006"),
    API_ERR_PAY_INVALID_PAY_ID("2007");

    public final String code;

    PayErrorCode(String code) {
        this.code = code;
    }
}
