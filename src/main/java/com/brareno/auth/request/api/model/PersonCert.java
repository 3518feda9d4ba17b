/*
 * A serializable model of a person-certification status: six YN flags plus a count of remaining
 * days. toString prints every field.
 */
package com.brareno.auth.request.api.model;

import com.brareno.network.api.model.YN;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class PersonCert implements Serializable {

    /**
     * The YN fields stay null until set, so a check such as getRegYn() == YN.Y is simply false for
     * null rather than throwing.
     */
    private YN regYn;
    private YN regNextYn;
    /**
     * Starts at 0 rather than being left unset, so an absent value reads as zero days remaining.
     */
    private int remainDay = 0;
    private YN ciYn;
    private YN grayYn;
    private YN forceYn;
    private YN rewardYn;

    public YN getRegYn() {
        return regYn;
    }

    public void setRegYn(YN regYn) {
        this.regYn = regYn;
    }

    public YN getRegNextYn() {
        return regNextYn;
    }

    public void setRegNextYn(YN regNextYn) {
        this.regNextYn = regNextYn;
    }

    public int getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(int remainDay) {
        this.remainDay = remainDay;
    }

    public YN getCiYn() {
        return ciYn;
    }

    public void setCiYn(YN ciYn) {
        this.ciYn = ciYn;
    }

    public YN getGrayYn() {
        return grayYn;
    }

    public void setGrayYn(YN grayYn) {
        this.grayYn = grayYn;
    }

    public YN getForceYn() {
        return forceYn;
    }

    public void setForceYn(YN forceYn) {
        this.forceYn = forceYn;
    }

    public YN getRewardYn() {
        return rewardYn;
    }

    public void setRewardYn(YN rewardYn) {
        this.rewardYn = rewardYn;
    }

    @NotNull
    @Override
    public String toString() {
        // Prints all seven fields in declaration order; unset YN fields appear as "null".
        return "PersonCert{" +
                "regYn=" + regYn +
                ", regNextYn=" + regNextYn +
                ", remainDay=" + remainDay +
                ", ciYn=" + ciYn +
                ", grayYn=" + grayYn +
                ", forceYn=" + forceYn +
                ", rewardYn=" + rewardYn +
                '}';
    }
}
