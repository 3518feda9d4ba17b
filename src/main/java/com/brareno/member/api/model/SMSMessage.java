package com.brareno.member.api.model;

/**
 * The invitation text the member sends or shares.
 */
public class SMSMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
