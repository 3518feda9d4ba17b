/*
 * Carries a failed purchase's details to callers and into error reports. The shorter and longer
 * constructors all end in the five-argument one, which fixes the store, code, product type and
 * product id. The six-argument constructor then adds the paying member, and the seven-argument one
 * adds the two limits. getErrorValue writes all of these into the base class's JSON.
 */
package com.brareno.purchase.exception;

import com.google.gson.JsonObject;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.purchase.model.PPStore;
import com.brareno.purchase.model.ProductType;

/**
 * A purchase that failed: its result code (PayErrorCode, GoogleErrorCode, the server's, or the store's own), the
 * store, and the product when known. The pay limits come with API_ERR_PAY_LIMIT_EXCEED, the paying member with
 * API_ERR_PAY_WRONG_MEMBER.
 */
public class PPPurchaseException extends PPException {

    public static final int ERROR_CODE = 6;

    private final PPStore store;
    private final String resultCode;
    private final ProductType productType;
    private final String storeInAppId;
    /**
     * Not final: only the six-argument constructor sets it, and it is null otherwise; likewise
     * only the seven-argument constructor sets payLimit and remainingLimit.
     */
    private String wrongMember;
    private Long payLimit;
    private Long remainingLimit;

    public PPPurchaseException(PPStore store, String resultCode) {
        // Only store and code are set; product type, id and message stay null.
        this(store, resultCode, null, null, null);
    }

    public PPPurchaseException(PPStore store, String resultCode, ProductType productType, String storeInAppId, String msg) {
        super(ERROR_CODE, msg);
        this.store = store;
        this.resultCode = resultCode;
        this.productType = productType;
        this.storeInAppId = storeInAppId;
    }

    public PPPurchaseException(PPStore store, String resultCode, ProductType productType, String storeInAppId, String msg, String wrongMember) {
        this(store, resultCode, productType, storeInAppId, msg);
        this.wrongMember = wrongMember;
    }

    public PPPurchaseException(PPStore store, String resultCode, ProductType productType, String storeInAppId, String msg, Long payLimit, Long remainingLimit) {
        this(store, resultCode, productType, storeInAppId, msg);
        this.payLimit = payLimit;
        this.remainingLimit = remainingLimit;
    }

    public String getResultCode() {
        return resultCode;
    }

    public Long getPayLimit() {
        return payLimit;
    }

    public Long getRemainingLimit() {
        return remainingLimit;
    }

    @Override
    public JsonObject getErrorValue() {
        JsonObject json = super.getErrorValue();
        json.addProperty("result_code", resultCode);
        // A null store is written as a JSON null rather than throwing.
        json.addProperty("store", store == null ? null : store.name());
        // Gson writes the SerializedName form, so CONSUMABLE becomes "consumable"; a null type
        // becomes JsonNull.
        json.add("product_type", PPGsonManager.getInstance().toJsonTree(productType));
        json.addProperty("store_in_app_id", storeInAppId);
        // Unlike the fields above, the optional fields are left out entirely when null.
        if (wrongMember != null) json.addProperty("wrong_member", wrongMember);
        if (payLimit != null) json.addProperty("pay_limit", payLimit);
        if (remainingLimit != null) json.addProperty("remaining_limit", remainingLimit);
        return json;
    }
}
