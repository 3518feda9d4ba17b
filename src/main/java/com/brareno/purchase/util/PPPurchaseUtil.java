package com.brareno.purchase.util;

import java.util.UUID;

public class PPPurchaseUtil {
    private PPPurchaseUtil() {
    }

    /**
     * A new id for each request, so the server can tell a resent request from a new one.
     */
    public static String generateTransactionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
