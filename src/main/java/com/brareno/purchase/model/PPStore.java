package com.brareno.purchase.model;

/**
 * The store that sells the game's products: Google Play, or ONE store (TSTORE).
 */
public enum PPStore {
    GOOGLEPLAY, TSTORE
}
