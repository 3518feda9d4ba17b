package com.brareno.member.model;

/**
 * How a login goes: with an external platform's session, automatically with the kept token, or on the login screen.
 */
public enum LoginMethod {
    EXTERN_AUTO_LOGIN, PMANG_AUTO_LOGIN, PMANG_MANUAL_LOGIN
}
