package com.brareno.member.api.model;

/**
 * Whether a member attribute (the email of a sign-up) is taken already.
 */
public class MemberAttirbuteDupCheckResult {
    private boolean duplicate;

    public boolean isDuplicate() {
        return duplicate;
    }
}
