/*
 * Plain Serializable holder for a member's long accountSrl and two String identifiers. The
 * accessors copy fields in and out with no checks, and accountSrl reads 0 until it is set.
 */
package com.brareno.member.api.model;

import java.io.Serializable;

public class AuthId implements Serializable {
    /**
     * 회원 고유번호
     */
    private long accountSrl;
    /**
     * 회원 가입시 OAuth 인증에 사용된 SNS
     */
    private String snsCd;
    /**
     * PMANG ID
     */
    private String pmangId;

    public long getAccountSrl() {
        return accountSrl;
    }

    public void setAccountSrl(long accountSrl) {
        this.accountSrl = accountSrl;
    }

    public String getSnsCd() {
        return snsCd;
    }

    public void setSnsCd(String snsCd) {
        this.snsCd = snsCd;
    }

    public String getPmangId() {
        return pmangId;
    }

    public void setPmangId(String pmangId) {
        this.pmangId = pmangId;
    }
}
