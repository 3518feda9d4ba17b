/*
 * Result of registering a push token: whether registration happened, and the notification consent
 * flag. The flag is stored as a YN value, while the boolean accessor and the overloaded setter
 * convert through YN.getBoolean and YN.getYN.
 */
package com.brareno.push.api.model;

import com.brareno.network.api.model.YN;

import org.jetbrains.annotations.NotNull;

public class RegisterTokenResult {
    boolean register;
    YN c2dmNotificationYn;

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isC2dmNotificationYn() {
        return YN.getBoolean(c2dmNotificationYn);
    }

    public void setC2dmNotificationYn(YN c2dmNotificationYn) {
        this.c2dmNotificationYn = c2dmNotificationYn;
    }

    /**
     * Lets callers set the flag from a boolean; the stored value is still the YN form.
     */
    public void setC2dmNotificationYn(boolean isPushAllow) {
        this.c2dmNotificationYn = YN.getYN(isPushAllow);
    }

    @NotNull
    @Override
    public String toString() {
        return "RegisterTokenResult [" +
                "register=" + register +
                ", c2dmNotificationYn=" + c2dmNotificationYn;
    }
}
