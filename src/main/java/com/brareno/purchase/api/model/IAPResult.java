package com.brareno.purchase.api.model;

import com.brareno.purchase.model.ProductType;

import org.jetbrains.annotations.NotNull;

/**
 * The server's verification of one store order. wrongMember is the member who paid, when not the one logged in
 * (0 otherwise); isEffected tells that the order was verified before.
 */
public class IAPResult {
    private String payId;
    private String productId;
    private ProductType productType;
    private boolean result;
    private boolean canceled;
    private long wrongMember;
    private boolean isEffected;
    private String googlePurchaseToken;

    public String getPayId() {
        return payId;
    }

    public String getProductId() {
        return productId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean getResult() {
        return result;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public long getWrongMember() {
        return wrongMember;
    }

    public boolean getIsEffected() {
        return isEffected;
    }

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }

    @NotNull
    @Override
    public String toString() {
        return "IAPResult{payId='" + payId + "', productId='" + productId + "', productType=" + productType + ", result=" + result
                + ", canceled=" + canceled + ", wrongMember=" + wrongMember + ", isEffected=" + isEffected + '}';
    }
}
