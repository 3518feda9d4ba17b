/*
 * Holds one purchase to be verified: the fields copied from the server's IAPRequest at
 * construction, plus the store's transaction id and receipt attached later through
 * setPurchaseReceipt. requestVerify reads them through the getters to build signed_data.
 */
package com.brareno.purchase.onestore.model;

import com.brareno.purchase.api.model.IAPRequest;
import com.brareno.purchase.model.ProductType;

public class OnePurchaseVerify {
    private String payId;
    private String inappId;
    private String payload;
    private ProductType useType;
    private String payDt;

    /**
     * txId and receipt stay null until setPurchaseReceipt is called.
     */
    private String txId;
    private String receipt;

    public OnePurchaseVerify(IAPRequest iapRequest) {
        payId = iapRequest.getPayId();
        inappId = iapRequest.getInappId();
        payload = iapRequest.getPayload();
        useType = iapRequest.getUseType();
        payDt = iapRequest.getPayDt();
    }

    public void setPurchaseReceipt(String txId, String receipt) {
        this.txId = txId;
        this.receipt = receipt;
    }

    public String getPayId() {
        return payId;
    }

    public String getInappId() {
        return inappId;
    }

    /**
     * payload is kept but is not among the fields requestVerify serializes.
     */
    public String getPayload() {
        return payload;
    }

    public ProductType getUseType() {
        return useType;
    }

    public String getPayDt() {
        return payDt;
    }

    public String getTxId() {
        return txId;
    }

    public String getReceipt() {
        return receipt;
    }
}
