package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Stand-in for the ONE store IAP SDK's purchase client, which needs the ONE store app on the device; only the calls
 * the platform SDK makes. It answers unpaid: it takes no payment, so a purchase flow ends with RESULT_USER_CANCELED
 * and the owned purchases stay empty. It keeps this install's owned purchases in memory and answers each call on the
 * main thread.
 */
public class PurchaseClient {
    public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_SERVICE_DISCONNECTED = 2, RESULT_ITEM_ALREADY_OWNED = 7,
            RESULT_ITEM_NOT_OWNED = 8;
    public static final String INAPP = "inapp", SUBSCRIPTION = "subscription";

    public interface StateListener {
        void onSetupFinished(IapResult result);
    }

    public interface PurchasesListener {
        void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases);
    }

    public interface ResultListener {
        void onResponse(IapResult result, PurchaseData purchase);
    }

    /** the purchases this install owns, by product type */
    private static final Map<String, List<PurchaseData>> owned = new HashMap<>();
    /** the payment screen: none takes payment here. Only test code sets one (product id, developer payload → a paid purchase). */
    private static BiFunction<String, String, PurchaseData> payment;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesListener listener;
    private boolean connected;

    public PurchaseClient(Context context, PurchasesListener listener) {
        this.listener = listener;
    }

    public void startConnection(StateListener stateListener) {
        main.post(() -> {
            connected = true;
            stateListener.onSetupFinished(new IapResult(RESULT_OK, ""));
        });
    }

    public void endConnection() {
        connected = false;
    }

    /** Shows the payment screen; what it ends with reaches the listener. */
    public void launchPurchaseFlow(Activity activity, String productId, String productType, String developerPayload) {
        if (!connected) {
            answer(new IapResult(RESULT_SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        for (PurchaseData p : purchases(productType)) {
            if (p.getProductId().equals(productId)) {
                answer(new IapResult(RESULT_ITEM_ALREADY_OWNED, "owned"), null);
                return;
            }
        }
        PurchaseData paid = payment == null ? null : payment.apply(productId, developerPayload);
        if (paid == null) {
            answer(new IapResult(RESULT_USER_CANCELED, "unpaid: this store takes no payment"), null);
        } else {
            purchases(productType).add(paid);
            answer(new IapResult(RESULT_OK, ""), List.of(paid));
        }
    }

    public void queryPurchases(String productType, PurchasesListener queryListener) {
        IapResult r = new IapResult(connected ? RESULT_OK : RESULT_SERVICE_DISCONNECTED, "");
        List<PurchaseData> list = connected ? new ArrayList<>(purchases(productType)) : null;
        main.post(() -> queryListener.onPurchasesUpdated(r, list));
    }

    public void consume(PurchaseData purchase, ResultListener resultListener) {
        boolean had = purchases(INAPP).removeIf(p -> p.getPurchaseToken().equals(purchase.getPurchaseToken()));
        main.post(() -> resultListener.onResponse(new IapResult(had ? RESULT_OK : RESULT_ITEM_NOT_OWNED, ""), purchase));
    }

    public void acknowledge(PurchaseData purchase, ResultListener resultListener) {
        List<PurchaseData> subs = purchases(SUBSCRIPTION);
        boolean had = subs.removeIf(p -> p.getPurchaseToken().equals(purchase.getPurchaseToken()));
        if (had) {
            try {
                subs.add(new PurchaseData(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString(), purchase.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        main.post(() -> resultListener.onResponse(new IapResult(had ? RESULT_OK : RESULT_ITEM_NOT_OWNED, ""), purchase));
    }

    private void answer(IapResult result, List<PurchaseData> purchases) {
        main.post(() -> listener.onPurchasesUpdated(result, purchases));
    }

    private static synchronized List<PurchaseData> purchases(String type) {
        return owned.computeIfAbsent(type, t -> new ArrayList<>());
    }
}
