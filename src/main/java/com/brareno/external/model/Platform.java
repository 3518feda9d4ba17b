package com.brareno.external.model;

/**
 * External platforms a game account can come from; code is the platform's part of the udid.
 */
public enum Platform {
    BAND("band");

    public final String code;

    Platform(String code) {
        this.code = code;
    }
}
