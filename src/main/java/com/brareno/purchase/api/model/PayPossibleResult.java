package com.brareno.purchase.api.model;

import com.brareno.purchase.model.ProductType;

import lombok.Getter;

/**
 * Answer of the check before a purchase: the type of the product to buy.
 */
public class PayPossibleResult {
    @Getter
    private ProductType productType;
}
