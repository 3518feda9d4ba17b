package com.brareno.purchase.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server names the types in lower case.
 */
public enum ProductType {
    @SerializedName("consumable") CONSUMABLE,
    @SerializedName("subscription") SUBSCRIPTION
}
