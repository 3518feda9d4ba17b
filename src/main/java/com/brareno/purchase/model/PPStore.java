package com.brareno.purchase.model;

/**
 * The app stores the game sells through.
 */
public enum PPStore {
    GOOGLEPLAY
}
