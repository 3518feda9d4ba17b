package com.brareno.member.model;

import com.brareno.auth.request.api.model.LoginResult;

import java.io.Serializable;

/**
 * The account after an account screen: the new login (a merge or a switch of account), logged out or unregistered,
 * or unchanged (neither).
 */
public class PPAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private LoginResult loginResult;
    private boolean logout;

    public PPAccount() {
    }

    /**
     * @param logout true when the account was logged out or unregistered
     */
    public PPAccount(boolean logout) {
        this.logout = logout;
    }

    public PPAccount(LoginResult loginResult) {
        this.loginResult = loginResult;
    }
}
