package com.brareno.purchase;

import com.brareno.purchase.model.PPStore;

/**
 * The store the game sells through (sent with member requests); Google Play where none is set.
 */
public class PPPurchaseConfig {

    private static PPStore store = PPStore.GOOGLEPLAY;

    private PPPurchaseConfig() {
    }

    public static PPStore getStore() {
        return store;
    }
}
