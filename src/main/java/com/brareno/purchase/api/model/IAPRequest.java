package com.brareno.purchase.api.model;

import com.brareno.purchase.model.ProductType;

import lombok.Getter;

/**
 * A payment the server opened for one purchase: its id, the product, and the payload the store order carries.
 */
@Getter
public class IAPRequest {
    private String payId;
    private String inappId;
    private String payload;
    private ProductType useType;
    private String payDt;
}
