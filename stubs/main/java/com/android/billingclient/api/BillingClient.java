/*
 * Owned purchases are kept in static memory that every client in the process shares. Only
 * launchBillingFlow and queryPurchases check the connection, while the real client answers
 * SERVICE_DISCONNECTED to any call made before setup.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Stand-in for Google Play Billing's client (the 3.x API), which needs the Play Store on the device. It answers
 * unpaid: it takes no payment, so a purchase flow ends with USER_CANCELED and the owned purchases stay empty. It
 * keeps what a store keeps for this install (owned, consumed, acknowledged purchases) in memory and answers each
 * call on the main thread, as the real client does.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3, FEATURE_NOT_SUPPORTED = -2, SERVICE_DISCONNECTED = -1, OK = 0,
                USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5,
                ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp", SUBS = "subs";
    }

    /** the purchases this install owns, by sku type */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    /** the payment sheet: none takes payment here. Only test code sets one (sku, account id → a paid purchase). */
    private static BiFunction<String, String, Purchase> payment;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This is a no-op here, and build() runs without it, while the real 3.x builder throws
         * IllegalArgumentException from build() unless it was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the real builder, this one does not reject a null listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds here, on the main thread, and onBillingServiceDisconnected is never
     * called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(), details));
    }

    /** Shows the purchase sheet; what it ends with reaches the listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        SkuDetails sku = params.skuDetails;
        for (Purchase p : purchases(sku.type)) {
            if (p.getSku().equals(sku.sku)) {
                main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "owned"), null));
                return result();
            }
        }
        Purchase paid = payment == null ? null : payment.apply(sku.sku, params.accountId);
        if (paid == null) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid: this store takes no payment"), null));
        } else {
            purchases(sku.type).add(paid);
            main.post(() -> listener.onPurchasesUpdated(result(), List.of(paid)));
        }
        return result();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? result() : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"),
                new ArrayList<>(purchases(skuType)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase p = remove(SkuType.INAPP, params.purchaseToken);
        main.post(() -> consumeListener.onConsumeResponse(p == null ? notOwned() : result(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        BillingResult r = notOwned();
        for (String type : new String[] {SkuType.INAPP, SkuType.SUBS}) {
            Purchase p = remove(type, params.purchaseToken);
            if (p != null) {
                purchases(type).add(p.acknowledged());
                r = result();
            }
        }
        BillingResult answer = r;
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
    }

    private static synchronized List<Purchase> purchases(String type) {
        return owned.computeIfAbsent(type, t -> new ArrayList<>());
    }

    private static Purchase remove(String type, String token) {
        for (Purchase p : purchases(type)) {
            if (p.getPurchaseToken().equals(token)) {
                purchases(type).remove(p);
                return p;
            }
        }
        return null;
    }

    private static BillingResult result() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
    }
}
