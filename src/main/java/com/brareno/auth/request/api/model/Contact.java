/*
 * A serializable pair of a refresh time and a phone number, carried as the contact part of a
 * LoginResult. toString prints both values.
 */
package com.brareno.auth.request.api.model;

import java.io.Serializable;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class Contact implements Serializable {

    private Date refreshDt;
    private String phoneNumber;

    public Date getRefreshDt() {
        return refreshDt;
    }

    public void setRefreshDt(Date refreshDt) {
        this.refreshDt = refreshDt;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @NotNull
    @Override
    public String toString() {
        return "Contact [refreshDt=" + refreshDt + ", phoneNumber=" + phoneNumber
                + "]";
    }

}
