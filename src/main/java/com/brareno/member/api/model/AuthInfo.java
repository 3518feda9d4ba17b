package com.brareno.member.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * The member's person certification (CI): its status ("OK": this account is the certified one), the accounts
 * registered under the same person and how many the person may hold.
 */
public class AuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ciStatus;
    private List<AuthId> pmangids;
    private int limitCount;
    private boolean requireAdultAuth;

    public String getCiStatus() {
        return ciStatus;
    }

    public List<AuthId> getPmangids() {
        return pmangids;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public boolean isRequireAdultAuth() {
        return requireAdultAuth;
    }
}
