/*
 * Adapts Google Play Billing to the PPPurchaseStore base. payment connects a BillingClient, looks
 * up the SKU, launches the billing flow and turns the first updated purchase into a
 * GooglePurchase. requestVerify sends purchases to the server as JSON orders and records each
 * verified payId with its purchase token in a shared static map. finishPurchase reads that map,
 * finds the matching purchase in the store inventory, and consumes it (INAPP) or acknowledges it
 * (SUBS). Every public billing operation builds a fresh client through setupIap and wraps the
 * caller in SetupCallback, which ends the connection when a result is delivered.
 */
package com.brareno.purchase.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brareno.R;
import com.brareno.analytics.PPTracking;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.exception.PPTimeoutException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.network.exception.PPNetworkException;
import com.brareno.purchase.api.model.IAPRequest;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.exception.PPPurchaseException;
import com.brareno.purchase.exception.model.PayErrorCode;
import com.brareno.purchase.google.api.PPPurchaseGoogleApi;
import com.brareno.purchase.google.model.GoogleErrorCode;
import com.brareno.purchase.google.model.GooglePurchase;
import com.brareno.purchase.internal.PPPurchaseStore;
import com.brareno.purchase.model.PPStore;
import com.brareno.purchase.model.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProductType.CONSUMABLE maps to SkuType.INAPP throughout; every other use type maps to SUBS, and
 * SUBS maps back to SUBSCRIPTION.
 */
public class PPPurchaseStoreGoogle extends PPPurchaseStore<GooglePurchase> {

    private static final PPLogger logger = PPLoggerFactory.getLogger(PPPurchaseStoreGoogle.class);

    /**
     * Maps a server payId to its Google purchase token. Both requestVerify overloads fill it, and
     * finishPurchase reads it and removes the entry. Because it is static, all instances share it,
     * and the batch requestVerify empties it for everyone.
     */
    private static final Map<String, String> purchaseToken = new HashMap<>();

    public PPPurchaseStoreGoogle() {
        super(PPStore.GOOGLEPLAY);
    }

    /**
     * Two callbacks run on separate paths. The setup callback fires once the connection is up and
     * starts the flow. The PurchasesUpdatedListener receives the actual purchase outcome later,
     * through the client's listener forwarded in setupIap.
     */
    @Override
    public void payment(final Activity activity, final IAPRequest request, final PPCallback<GooglePurchase> callback) {
        // The wrapper holds the client once it is set, so the connection ends as soon as the
        // caller gets success or failure.
        final SetupCallback<GooglePurchase> _callback = new SetupCallback<>(callback);

        setupIap(activity, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
                logger.i(String.format(Locale.getDefault(), "onPurchasesUpdated-2, responseCode: %d, debugMsg: %s", result.getResponseCode(), result.getDebugMessage()));

                // Skips updates after a result was already delivered, for example when
                // launchBillingFlow has reported an error and an update still arrives.
                if (_callback.isCompleted()) return;

                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // 실패 한 경우
                    _callback.onFail(handleError(result, request.getUseType(), request.getInappId()));
                    return;
                }

                // Treats an OK response with no purchases as ITEM_UNAVAILABLE and not as success.
                if (purchases == null || purchases.isEmpty()) {
                    _callback.onFail(new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE.code
                            , request.getUseType(), request.getInappId(), result.getDebugMessage()));
                    return;
                }

                // Only the first purchase in the update is used. Its order id is sent to tracking
                // as a one-field JSON object, for example {"order_id":"X"}.
                Purchase purchase = purchases.get(0);
                String logData = "{\"order_id\":\"" + purchase.getOrderId() + "\"}";

                // Tracking
                PPTracking inscape = PPTracking.Factory.getInstance();
                inscape.logTrackingEvent(activity, "purchase_tracking", logData);

                // The SKU type is derived again from the request, so a CONSUMABLE request gives an
                // INAPP purchase and anything else gives SUBS.
                _callback.onSuccess(convertPurchase(purchase, request.getUseType() == ProductType.CONSUMABLE ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS));
            }
        }, new PPCallback<BillingClient>() {
            @Override
            public void onSuccess(final BillingClient iapHelper) {
                // Must run before any completion so that SetupCallback can end this client's
                // connection.
                _callback.setBillingClients(iapHelper);

                String skuType = request.getUseType() == ProductType.CONSUMABLE ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;

                String inappId = request.getInappId();
                String payload = request.getPayload();

                // Only the success path is overridden here. Failure from the SKU lookup is left to
                // PPCallbackWrapped's handling around _callback.
                getSkuDetail(iapHelper, skuType, inappId, new PPCallbackWrapped<GooglePurchase, SkuDetails>(_callback) {
                    @Override
                    public void onSuccess(SkuDetails skuDetails) {
                        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(payload)
                                .build();

                        // The return value reports only whether the flow could be launched. The
                        // purchase result comes through onPurchasesUpdated.
                        BillingResult result = iapHelper.launchBillingFlow(activity, purchaseParams);

                        logger.d(String.format(
                                Locale.getDefault(),
                                "launchBillingFlow, responseCode: %d, debugMsg: %s",
                                result.getResponseCode(),
                                result.getDebugMessage())
                        );

                        // A launch failure is reported here only if nothing has completed yet. An
                        // OK launch is left to the listener to finish.
                        if (!mOriginal.isCompleted() && result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            super.onFail(handleError(result, request.getUseType(), request.getInappId()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Finishes a verified purchase by its payId. When the map has no token for that id, it fails
     * at once with API_ERR_PAY_INVALID_PAY_ID and opens no connection.
     */
    @Override
    public void finishPurchase(Context context, final String payId, PPCallback<Boolean> callback) {
        final String pToken = purchaseToken.get(payId);

        if (pToken == null || TextUtils.isEmpty(pToken)) {
            final PPPurchaseException exception = new PPPurchaseException(PPStore.GOOGLEPLAY, PayErrorCode.API_ERR_PAY_INVALID_PAY_ID.code);
            callback.onFail(exception);
            return;
        }

        final SetupCallback<Boolean> _callback = new SetupCallback<>(callback);

        // No listener is passed because no billing flow is started on this connection.
        setupIap(context, null, new PPCallbackWrapped<Boolean, BillingClient>(_callback) {
            @Override
            public void onSuccess(BillingClient result) {
                _callback.setBillingClients(result);

                // Removes the token only after consume or acknowledge succeeds. After a failure
                // the map entry stays, so a later finishPurchase for the same payId can try again.
                PPCallback<Boolean> orignal = new PPCallback<Boolean>(mOriginal) {
                    @Override
                    public void onSuccess(Boolean result1) {
                        purchaseToken.remove(payId);
                        super.onSuccess(result1);
                    }
                };

                // Runs synchronously on the connected client and returns INAPP purchases followed
                // by SUBS purchases.
                List<GooglePurchase> purchases = queryInventory(result);
                for (GooglePurchase purchase : purchases) {
                    // Matches on the stored purchase token and not on SKU, so the exact verified
                    // purchase is finished.
                    if (!pToken.equals(purchase.getPurchaseToken())) continue;

                    ProductType useType = BillingClient.SkuType.INAPP.equals(purchase.getSkuType()) ? ProductType.CONSUMABLE : ProductType.SUBSCRIPTION;

                    if (useType == ProductType.CONSUMABLE) {
                        // The server finish request is fired with an empty callback and is not
                        // awaited; consumption continues at once.
                        PPPurchaseGoogleApi.requestFinishV3(payId, new PPCallback<Boolean>() {
                        });
                        consume(result, purchase.getPurchaseToken(), useType, purchase.getSku(), orignal);
                    } else {
                        // A subscription that is already acknowledged gets neither the server call
                        // nor an acknowledge request.
                        if (!purchase.isAcknowledged()) {
                            PPPurchaseGoogleApi.requestFinishV3(payId, new PPCallback<Boolean>() {});
                            acknowledge(result, purchase.getPurchaseToken(), useType, purchase.getSku(), orignal);
                        }
                    }
                    // Stops after the first token match; tokens are compared for equality, so at
                    // most one purchase is handled.
                    break;
                }
            }
        });
    }

    /**
     * Verifies one purchase by sending a one-element orders array, and uses only the first result.
     * The token is stored before the base verify step and removed again if that step fails. On
     * success the caller receives the server's IAPResult, not the Void from verify.
     */
    @Override
    protected void requestVerify(final Context context, final GooglePurchase purchase, final PPCallback<IAPResult> callback) {
        PPPurchaseGoogleApi.requestVerifyV3(convertToGoogleOrder(Collections.singletonList(purchase)), new PPCallbackWrapped<IAPResult, List<IAPResult>>(callback) {
            @Override
            public void onSuccess(List<IAPResult> verify) {
                final IAPResult iapResult = verify.get(0);
                purchaseToken.put(iapResult.getPayId(), iapResult.getGooglePurchaseToken());
                PPPurchaseStoreGoogle.this.verify(context, iapResult, new PPCallbackWrapped<IAPResult, Void>(mOriginal) {
                    @Override
                    public void onSuccess(Void ignore) {
                        super.onOriginalSuccess(iapResult);
                    }

                    @Override
                    public void onFail(PPException e) {
                        purchaseToken.remove(iapResult.getPayId());
                        super.onFail(e);
                    }
                });
            }

            @Override
            public void onFail(PPException e) {
                // For a timeout or network error, a retry dialog appears. Retry repeats the whole
                // request with the original callback. The other button fails with
                // API_ERR_PAY_VERIFY_TIMEOUT, giving the product type taken from the purchase's
                // SKU type and the SKU. Any other error is passed through unchanged.
                if (e instanceof PPTimeoutException || e instanceof PPNetworkException) {
                    PPDialogUtil.makeConfirmWithCancelDialog(context, context.getString(R.string.pp_pay_deliver_wait), R.string.pp_btn_retry, (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PPPurchaseStoreGoogle.this.requestVerify(context, purchase, mOriginal);
                        } else {
                            ProductType useType = BillingClient.SkuType.INAPP.equals(purchase.getSkuType()) ? ProductType.CONSUMABLE : ProductType.SUBSCRIPTION;
                            mOriginal.onFail(new PPPurchaseException(PPStore.GOOGLEPLAY, PayErrorCode.API_ERR_PAY_VERIFY_TIMEOUT.code,
                                    useType, purchase.getSku(), PayErrorCode.API_ERR_PAY_VERIFY_TIMEOUT.name()));
                        }
                    });
                }else{
                    super.onFail(e);
                }
            }

        });
    }

    /**
     * Verifies a batch, one server result at a time. Each step removes the head of the result
     * list, runs the base verify, then calls this same callback's onSuccess with the shortened
     * list until it is empty. A failed item is dropped, not reported. For example, with three
     * results where the second fails, the caller receives a list holding the first and the third.
     */
    @Override
    protected void requestVerify(final Context context, final List<GooglePurchase> purchase, final PPCallback<List<IAPResult>> callback) {
        // Clears the whole token map first, so tokens stored by earlier verifications can no
        // longer be finished.
        purchaseToken.clear();

        PPPurchaseGoogleApi.requestVerifyV3(convertToGoogleOrder(purchase), new PPCallback<List<IAPResult>>(callback) {
            // Gathers the items that passed across the recursive steps; a new instance is made for
            // each requestVerify call.
            private final List<IAPResult> mVerifyList = new ArrayList<>();

            @Override
            public void onSuccess(final List<IAPResult> verifyResult) {
                if (verifyResult.isEmpty()) {
                    // The end of the recursion. An empty server response also arrives here and
                    // yields an empty list.
                    super.onSuccess(mVerifyList);
                } else {
                    final IAPResult iapResult = verifyResult.remove(0);
                    purchaseToken.put(iapResult.getPayId(), iapResult.getGooglePurchaseToken());
                    // Captures the outer anonymous callback, because inside the next anonymous
                    // class `this` refers to that class.
                    final PPCallback<List<IAPResult>> verifyCallback = this;
                    PPPurchaseStoreGoogle.this.verify(context, iapResult, new PPCallback<Void>() {
                        @Override
                        public void onSuccess(Void ignore) {
                            mVerifyList.add(iapResult);
                            verifyCallback.onSuccess(verifyResult);
                        }

                        @Override
                        public void onFail(PPException e) {
                            purchaseToken.remove(iapResult.getPayId());
                            verifyCallback.onSuccess(verifyResult);
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the IAPRequest for a product from the server. Timeout and network errors open a
     * retry dialog. Retry calls this method again with the same wrapped callback, and the other
     * button fails with PPCancelException. Other errors pass through.
     */
    @Override
    protected void requestDeveloperPayload(final Activity activity, final String inAppId, final String userPayload, PPCallback<IAPRequest> callback) {
        logger.d("Generate Developer Payload");

        PPPurchaseGoogleApi.requestIapPayloadV3(inAppId, userPayload, new PPCallback<IAPRequest>(callback) {
            @Override
            public void onFail(PPException e) {
                if (e instanceof PPTimeoutException || e instanceof PPNetworkException) {
                    PPDialogUtil.makeConfirmWithCancelDialog(activity, activity.getString(R.string.pp_network_error), R.string.pp_btn_retry, (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PPPurchaseStoreGoogle.this.requestDeveloperPayload(activity, inAppId, userPayload, mCallback);
                        } else {
                            mCallback.onFail(new PPCancelException());
                        }
                    });
                } else {
                    super.onFail(e);
                }
            }
        });
    }

    /**
     * Lists every owned purchase of both SKU types on a fresh connection, which SetupCallback ends
     * once the list is delivered.
     */
    @Override
    public void queryInventory(Context context, PPCallback<List<GooglePurchase>> callback) {
        logger.d("queryInventory");

        final SetupCallback<List<GooglePurchase>> setupCallback = new SetupCallback<>(callback);

        setupIap(context, null, new PPCallbackWrapped<List<GooglePurchase>, BillingClient>(setupCallback) {
            @Override
            public void onSuccess(BillingClient result) {
                setupCallback.setBillingClients(result);
                super.onOriginalSuccess(queryInventory(result));
            }
        });
    }

    /**
     * Returns the first owned purchase whose SKU equals inAppId. When none matches, it reports
     * success with null rather than failing.
     */
    @Override
    protected void queryInventory(Context context, final String inAppId, PPCallback<GooglePurchase> callback) {
        queryInventory(context, new PPCallbackWrapped<GooglePurchase, List<GooglePurchase>>(callback) {
            @Override
            public void onSuccess(List<GooglePurchase> result) {
                for (GooglePurchase purchase : result) {
                    if (inAppId.equals(purchase.getSku())) {
                        super.onOriginalSuccess(purchase);
                        return;
                    }
                }
                super.onOriginalSuccess(null);
            }
        });
    }

    /**
     * Queries details for a single SKU asynchronously. A non-OK response is mapped by handleError.
     * An OK response with a null or empty list fails as ITEM_UNAVAILABLE. Otherwise the first
     * detail is returned.
     */
    public void getSkuDetail(BillingClient helper, String skuType, final String inappId, final PPCallback<SkuDetails> callback) {
        List<String> skuList = new ArrayList<>();
        skuList.add(inappId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);

        helper.querySkuDetailsAsync(params.build(), (result, skuDetailsList) -> {
            logger.d(String.format(
                    Locale.getDefault(),
                    "onSkuDetailsResponse, responseCode: %d, debugMsg: %s, skuSize: %d",
                    result.getResponseCode(),
                    result.getDebugMessage(),
                    skuDetailsList == null ? 0 : skuDetailsList.size())
            );

            // Used only for error reporting. Any type other than INAPP is reported as
            // SUBSCRIPTION.
            ProductType useType = BillingClient.SkuType.INAPP.equals(skuType) ? ProductType.CONSUMABLE : ProductType.SUBSCRIPTION;

            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFail(handleError(result, useType, inappId));
                return;
            }

            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                callback.onFail(new PPPurchaseException(PPStore.GOOGLEPLAY,
                        GoogleErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE.code, useType, inappId, result.getDebugMessage()));
            } else {
                callback.onSuccess(skuDetailsList.get(0));
            }
        });
    }


    /**
     * Acknowledges a purchase by token. A non-OK response becomes a store error carrying the given
     * use type and SKU, and OK reports true.
     */
    private void acknowledge(BillingClient iapHelper, final String purchaseToken, final ProductType useType, final String sku, final PPCallback<Boolean> callback) {
        iapHelper.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), billingResult -> {
            logger.i(String.format(Locale.getDefault(), "onAcknowledgePurchaseResponse, resCode: %d, debugMsg: %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));

            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFail(handleError(billingResult, useType, sku));
            } else {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Consumes a purchase by token with the same result mapping as acknowledge. The returned token
     * is only logged.
     */
    private void consume(BillingClient iapHelper, final String purchaseToken, final ProductType useType, final String sku, final PPCallback<Boolean> callback) {
        iapHelper.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (billingResult, outToken) -> {
            logger.i(String.format(Locale.getDefault(), "onConsumeResponse, resCode: %d, debugMsg: %s, token: %s", billingResult.getResponseCode(), billingResult.getDebugMessage(), outToken));

            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFail(handleError(billingResult, useType, sku));
            } else {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Gets both lists synchronously on the same client. If one SKU type's query fails, it adds
     * nothing and does not fail the merge.
     */
    private List<GooglePurchase> queryInventory(BillingClient iapHelper) {
        List<GooglePurchase> itemList = new ArrayList<>();
        itemList.addAll(queryInventory(iapHelper, BillingClient.SkuType.INAPP));
        itemList.addAll(queryInventory(iapHelper, BillingClient.SkuType.SUBS));

        return itemList;
    }

    /**
     * A non-OK response gives an empty list, so a failed query looks the same to callers as owning
     * nothing.
     */
    private List<GooglePurchase> queryInventory(BillingClient iapHelper, String skuType) {
        Purchase.PurchasesResult purchasesResult = iapHelper.queryPurchases(skuType);
        BillingResult billingResult = purchasesResult.getBillingResult();

        logger.d(String.format(
                Locale.getDefault(),
                "queryPurchases, resCode: %d, debugMsg: %s, purchaseList: %s",
                billingResult.getResponseCode(),
                billingResult.getDebugMessage(),
                purchasesResult.getPurchasesList())
        );

        List<GooglePurchase> itemList = new ArrayList<>();
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return itemList;
        }

        if (purchasesResult.getPurchasesList() != null && !purchasesResult.getPurchasesList().isEmpty()) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                logger.i(String.format(Locale.getDefault(), "query inventory, skuType: %s, sku: %s, state: %d", skuType, purchase.getSku(), purchase.getPurchaseState()));
                GooglePurchase item = convertPurchase(purchase, skuType);
                // Purchases whose data could not be wrapped come back as null from convertPurchase
                // and are dropped here.
                if (item != null) itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * Builds a new BillingClient on every call. The client's own listener logs each update (size
     * -1 for a null list) and forwards it to the optional listener, so only payment receives
     * purchase updates.
     */
    private void setupIap(Context context, @Nullable final PurchasesUpdatedListener listener, final PPCallback<BillingClient> callback) {
        final BillingClient billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {
                    logger.d(String.format(Locale.getDefault(), "onPurchasesUpdated-1, responseCode: %d, debugMsg: %s, purchaseListSize: %d",
                            billingResult.getResponseCode(), billingResult.getDebugMessage(), purchases == null ? -1 : purchases.size()));
                    if (listener != null) listener.onPurchasesUpdated(billingResult, purchases);
                })
                .enablePendingPurchases()
                .build();

        // If the client already reports ready, it is handed over at once without startConnection.
        if (billingClient.isReady()) {
            callback.onSuccess(billingClient);
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                logger.d(String.format(
                        Locale.getDefault(),
                        "onBillingSetupFinished, responseCode: %d, debugMsg: %s",
                        result.getResponseCode(),
                        result.getDebugMessage())
                );

                // Drops the setup result if the callback was already completed.
                if (callback.isCompleted()) {
                    return;
                }

                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // No product context exists at setup, so use type and SKU are null. With a
                    // null use type, ITEM_ALREADY_OWNED would map to NOT_EFFECT.
                    callback.onFail(handleError(result, null, null));
                    return;
                }

                callback.onSuccess(billingClient);
            }

            @Override
            public void onBillingServiceDisconnected() {
                logger.d("onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Serialises purchases as {"orders":[{"signedData":…,"signature":…},…]}, using each purchase's
     * original JSON and signature. An empty list gives {"orders":[]}, and a JSONException gives an
     * empty string.
     */
    private String convertToGoogleOrder(List<GooglePurchase> pp) {
        try {
            JSONObject jsonStr = new JSONObject();
            JSONArray orders = new JSONArray();

            for (Purchase p : pp) {

                JSONObject order = new JSONObject();
                order.put("signedData", p.getOriginalJson());
                order.put("signature", p.getSignature());
                orders.put(order);
            }

            jsonStr.put("orders", orders);

            return jsonStr.toString();

        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Wraps a caller's callback so that the billing connection ends before either result is passed
     * on. Until setBillingClients is called, no connection is ended, for example when setup itself
     * fails.
     */
    private static class SetupCallback<T> extends PPCallback<T> {
        private BillingClient billingClients;

        public SetupCallback(PPCallback<T> callback) {
            super(callback);
        }

        public void setBillingClients(BillingClient billingClients) {
            this.billingClients = billingClients;
        }

        @Override
        public void onFail(PPException e) {
            close();
            super.onFail(e);
        }

        @Override
        public void onSuccess(T t) {
            close();
            super.onSuccess(t);
        }

        private void close() {
            // Ends only a client that is set and reports ready.
            if(billingClients != null && billingClients.isReady()) {
                billingClients.endConnection();
            }
        }
    }

    /**
     * Wraps the purchase's original JSON, its signature and the given SKU type. Any exception from
     * the constructor is logged as a warning and turns into null.
     */
    private GooglePurchase convertPurchase(Purchase purchase, String skuType) {
        try {
            return new GooglePurchase(purchase.getOriginalJson(), purchase.getSignature(), skuType);
        } catch (Exception e) {
            logger.w("json parse error", e);
            return null;
        }
    }

    /**
     * Maps a BillingResult to a PPException. A null result gives UNKNOWN with the code name as its
     * message. Timeout, disconnected and unavailable service also give UNKNOWN, but without
     * product details. USER_CANCELED becomes PPCancelException. Other codes carry the use type,
     * the SKU and the debug message.
     */
    private PPException handleError(BillingResult result, ProductType useType, String inappId) {
        if (result == null) {
            return new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN.code, useType, inappId, GoogleErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN.name());
        }

        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN.code);

            case BillingClient.BillingResponseCode.USER_CANCELED:
                return new PPCancelException();

            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED.code, useType, inappId, result.getDebugMessage());

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE.code, useType, inappId, result.getDebugMessage());

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_DEVELOPER.code, useType, inappId, result.getDebugMessage());

            case BillingClient.BillingResponseCode.ERROR:
                return new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_ERROR.code, useType, inappId, result.getDebugMessage());

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // ITEM_ALREADY_OWNED splits on use type: CONSUMABLE gives
                // API_ERR_PAY_ITEM_NOT_CONSUME. SUBSCRIPTION or a null type gives
                // API_ERR_PAY_ITEM_NOT_EFFECT.
                if (useType == ProductType.CONSUMABLE) {
                    return new PPPurchaseException(PPStore.GOOGLEPLAY, PayErrorCode.API_ERR_PAY_ITEM_NOT_CONSUME.code, useType, inappId, result.getDebugMessage());
                } else {
                    return new PPPurchaseException(PPStore.GOOGLEPLAY, PayErrorCode.API_ERR_PAY_ITEM_NOT_EFFECT.code, useType, inappId, result.getDebugMessage());
                }

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED.code, useType, inappId, result.getDebugMessage());

            default:
                // Any response code not listed above, OK included, falls back to UNKNOWN while
                // keeping product details.
                return new PPPurchaseException(PPStore.GOOGLEPLAY, GoogleErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN.code, useType, inappId, result.getDebugMessage());
        }
    }

}
