/*
 * Wraps a billing-library Purchase and adds the SKU type given at construction, which the parent
 * constructor does not take.
 */
package com.brareno.purchase.google.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

public class GooglePurchase extends Purchase {
    private final String skuType;

    public GooglePurchase(@NonNull String jsonPurchaseInfo, @NonNull String signature, String skuType) throws JSONException {
        super(jsonPurchaseInfo, signature);

        this.skuType = skuType;
    }

    public String getSkuType() {
        return skuType;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Because && short-circuits, o.hashCode() is reached only after super.equals(o) returns
        // true; skuType plays no part in equality or hashing.
        return super.equals(o) && hashCode() == o.hashCode();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
