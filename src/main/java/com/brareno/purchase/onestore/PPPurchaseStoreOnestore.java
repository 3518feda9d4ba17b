/*
 * Runs ONE store purchases for the PPPurchaseStore base through the store's PurchaseClient.
 * requestDeveloperPayload gets the server's payment, and payment caches it and launches the
 * purchase flow. requestVerify sends the cached payments with their receipts to the server, then
 * runs the base class's verify. finishPurchase consumes or acknowledges the verified order.
 * payment, the inventory queries and finishPurchase each open a client through connect, and most
 * paths end that connection before calling back, while the static purchaseToken map links verify
 * to finish.
 */
package com.brareno.purchase.onestore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brareno.app.PPApp;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.purchase.api.model.IAPRequest;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.exception.PPPurchaseException;
import com.brareno.purchase.exception.model.PayErrorCode;
import com.brareno.purchase.internal.PPPurchaseStore;
import com.brareno.purchase.model.PPStore;
import com.brareno.purchase.model.ProductType;
import com.brareno.purchase.onestore.api.PPPurchaseOnestoreApi;
import com.brareno.purchase.onestore.model.OnePurchaseVerify;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ONE store purchases. The server's payment (IAPRequest) of each order is kept under the payload the order
 * carries, so that an order can still be verified after a restart; the verify request sends it with the order id and
 * the store's receipt.
 */
public class PPPurchaseStoreOnestore extends PPPurchaseStore<PurchaseData> {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPPurchaseStoreOnestore.class);
    /**
     * Prefix of the cache key for a cached payment; the full key adds the order's developer
     * payload, so payload "abc" gives "pp_onestore_request_abc".
     */
    private static final String KEY_REQUEST = "pp_onestore_request_";

    /**
     * payId → purchase token, filled once the server verified the order (as PPPurchaseStoreGoogle keeps them).
     */
    private static final Map<String, String> purchaseToken = new HashMap<>();

    /**
     * Every connect replaces this, but the listeners use the local c they captured, so a newer
     * connect doesn't change which client they end.
     */
    private PurchaseClient client;

    public PPPurchaseStoreOnestore() {
        super(PPStore.TSTORE);
    }

    @Override
    protected void payment(Activity activity, IAPRequest request, PPCallback<PurchaseData> callback) {
        // Saved before the flow starts, because request() and verifyData later find the payment
        // only through the payload the order carries back.
        PPDataCacheManager.putString(KEY_REQUEST + request.getPayload(), PPGsonManager.getInstance().toJson(request));
        // The purchases listener gets the flow's outcome: only the first returned order is passed
        // on, and an empty or null list counts as a failure.
        connect(activity, (result, purchases) -> {
            client.endConnection();
            if (result.isSuccess() && purchases != null && !purchases.isEmpty()) {
                callback.onSuccess(purchases.get(0));
            } else {
                callback.onFail(handleError(result, request.getUseType(), request.getInappId()));
            }
        }, new PPCallbackWrapped<PurchaseData, PurchaseClient>(callback) {
            @Override
            public void onSuccess(PurchaseClient c) {
                // Consumables go to the in-app type; every other type goes to subscriptions.
                String type = request.getUseType() == ProductType.CONSUMABLE ? PurchaseClient.INAPP : PurchaseClient.SUBSCRIPTION;
                c.launchPurchaseFlow(activity, request.getInappId(), type, request.getPayload());
            }
        });
    }

    @Override
    protected void queryInventory(Context context, PPCallback<List<PurchaseData>> callback) {
        // No purchases listener is needed, because no purchase flow runs here.
        connect(context, null, new PPCallbackWrapped<List<PurchaseData>, PurchaseClient>(callback) {
            @Override
            public void onSuccess(PurchaseClient c) {
                owned(c, new PPCallbackWrapped<List<PurchaseData>, List<PurchaseData>>(mOriginal) {
                    @Override
                    public void onSuccess(List<PurchaseData> purchases) {
                        // The connection is ended here only on success; owned ends it itself when
                        // a query fails.
                        c.endConnection();
                        onOriginalSuccess(purchases);
                    }
                });
            }
        });
    }

    @Override
    protected void queryInventory(Context context, String skuIds, PPCallback<PurchaseData> callback) {
        queryInventory(context, new PPCallbackWrapped<PurchaseData, List<PurchaseData>>(callback) {
            @Override
            public void onSuccess(List<PurchaseData> purchases) {
                // The first order whose product id equals skuIds wins; with no match, the caller
                // gets success with null rather than a failure.
                for (PurchaseData p : purchases) {
                    if (skuIds.equals(p.getProductId())) {
                        onOriginalSuccess(p);
                        return;
                    }
                }
                onOriginalSuccess(null);
            }
        });
    }

    @Override
    protected void requestVerify(Context context, PurchaseData purchase, PPCallback<IAPResult> callback) {
        // verifyData drops the order if its payment isn't cached, so the server may receive an
        // empty list; an empty answer becomes API_ERR_PAY_VERIFY.
        PPPurchaseOnestoreApi.requestVerify(String.valueOf(PPApp.getAppId()), verifyData(Collections.singletonList(purchase)), new PPCallbackWrapped<IAPResult, List<IAPResult>>(callback) {
            @Override
            public void onSuccess(List<IAPResult> verify) {
                if (verify.isEmpty()) {
                    super.onFail(new PPPurchaseException(PPStore.TSTORE, PayErrorCode.API_ERR_PAY_VERIFY.code, null, purchase.getProductId(), PayErrorCode.API_ERR_PAY_VERIFY.name()));
                    return;
                }
                IAPResult iapResult = verify.get(0);
                // The token is recorded before the base verify so finishPurchase can find it, and
                // it is removed again if that verify fails.
                purchaseToken.put(iapResult.getPayId(), iapResult.getGooglePurchaseToken());
                PPPurchaseStoreOnestore.this.verify(context, iapResult, new PPCallbackWrapped<IAPResult, Void>(mOriginal) {
                    @Override
                    public void onSuccess(Void ignore) {
                        onOriginalSuccess(iapResult);
                    }

                    @Override
                    public void onFail(PPException e) {
                        purchaseToken.remove(iapResult.getPayId());
                        super.onFail(e);
                    }
                });
            }
        });
    }

    @Override
    protected void requestVerify(Context context, List<PurchaseData> purchaseList, PPCallback<List<IAPResult>> callback) {
        PPPurchaseOnestoreApi.requestVerify(String.valueOf(PPApp.getAppId()), verifyData(purchaseList), new PPCallbackWrapped<List<IAPResult>, List<IAPResult>>(callback) {
            @Override
            public void onSuccess(List<IAPResult> verify) {
                // The answers are checked one at a time, with each step started from the previous
                // one's callback.
                verifyEach(context, verify.iterator(), new ArrayList<>(), mOriginal);
            }
        });
    }

    /**
     * Like the batch verify of PPPurchaseStoreGoogle, an order that fails the check is left out.
     */
    private void verifyEach(Context context, Iterator<IAPResult> results, List<IAPResult> passed, PPCallback<List<IAPResult>> callback) {
        // End of the chain: passed may be empty, and that still counts as success.
        if (!results.hasNext()) {
            callback.onSuccess(passed);
            return;
        }
        IAPResult iapResult = results.next();
        purchaseToken.put(iapResult.getPayId(), iapResult.getGooglePurchaseToken());
        verify(context, iapResult, new PPCallback<Void>() {
            @Override
            public void onSuccess(Void ignore) {
                passed.add(iapResult);
                verifyEach(context, results, passed, callback);
            }

            @Override
            public void onFail(PPException e) {
                purchaseToken.remove(iapResult.getPayId());
                // A failed order is dropped and its error discarded; the chain goes on with the
                // next one.
                verifyEach(context, results, passed, callback);
            }
        });
    }

    @Override
    protected void requestDeveloperPayload(Activity activity, String storeInAppId, String userPayload, PPCallback<IAPRequest> callback) {
        PPPurchaseOnestoreApi.requestIapPayload(storeInAppId, userPayload, callback);
    }

    @Override
    public void finishPurchase(Context context, String payId, PPCallback<Boolean> callback) {
        // Tokens exist only in memory, for orders verified since the process started; any other
        // payId fails with API_ERR_PAY_INVALID_PAY_ID.
        String token = purchaseToken.get(payId);
        if (TextUtils.isEmpty(token)) {
            callback.onFail(new PPPurchaseException(PPStore.TSTORE, PayErrorCode.API_ERR_PAY_INVALID_PAY_ID.code));
            return;
        }
        // A new connection rescans the owned orders to get the current PurchaseData whose token
        // matches.
        connect(context, null, new PPCallbackWrapped<Boolean, PurchaseClient>(callback) {
            @Override
            public void onSuccess(PurchaseClient c) {
                owned(c, new PPCallbackWrapped<Boolean, List<PurchaseData>>(mOriginal) {
                    @Override
                    public void onSuccess(List<PurchaseData> purchases) {
                        for (PurchaseData p : purchases) {
                            if (token.equals(p.getPurchaseToken())) {
                                // From here on, finish is the one that ends the connection.
                                finish(c, p, payId, mOriginal);
                                return;
                            }
                        }
                        c.endConnection();
                        super.onFail(new PPPurchaseException(PPStore.TSTORE, PayErrorCode.API_ERR_PAY_INVALID_PAY_ID.code));
                    }
                });
            }
        });
    }

    /**
     * A consumable is consumed; a subscription is acknowledged once.
     */
    private void finish(PurchaseClient c, PurchaseData purchase, String payId, PPCallback<Boolean> callback) {
        // If the payment is missing from the cache, the order is treated as a consumable.
        IAPRequest request = request(purchase);
        ProductType type = request == null ? ProductType.CONSUMABLE : request.getUseType();
        PurchaseClient.ResultListener done = (result, p) -> {
            c.endConnection();
            if (!result.isSuccess()) {
                callback.onFail(handleError(result, type, p.getProductId()));
                return;
            }
            // On success the token is removed; the cached payment is deleted only for consumables,
            // so a subscription's payment stays cached.
            purchaseToken.remove(payId);
            if (type == ProductType.CONSUMABLE) PPDataCacheManager.remove(KEY_REQUEST + p.getDeveloperPayload());
            callback.onSuccess(true);
        };
        if (type == ProductType.CONSUMABLE) {
            c.consume(purchase, done);
        } else if (!purchase.isAcknowledged()) {
            c.acknowledge(purchase, done);
        } else {
            c.endConnection();
            callback.onSuccess(true);
        }
    }

    private void connect(Context context, PurchaseClient.PurchasesListener listener, PPCallback<PurchaseClient> callback) {
        // On success, startConnection's listener hands this c to the callback; a failed start
        // reports a store error with no product.
        client = new PurchaseClient(context, listener);
        PurchaseClient c = client;
        c.startConnection(result -> {
            if (result.isSuccess()) {
                callback.onSuccess(c);
            } else {
                callback.onFail(handleError(result, null, null));
            }
        });
    }

    /**
     * In-app purchases, then subscriptions; a failure ends the connection.
     */
    private void owned(PurchaseClient c, PPCallback<List<PurchaseData>> callback) {
        // The subscription query starts only inside the in-app query's listener, so both results
        // are checked together.
        c.queryPurchases(PurchaseClient.INAPP, (inappResult, inapps) -> c.queryPurchases(PurchaseClient.SUBSCRIPTION, (subsResult, subs) -> {
            if (!inappResult.isSuccess() || !subsResult.isSuccess()) {
                c.endConnection();
                // When both queries fail, the in-app failure is the one reported.
                callback.onFail(handleError(inappResult.isSuccess() ? subsResult : inappResult, null, null));
                return;
            }
            List<PurchaseData> all = new ArrayList<>(inapps);
            all.addAll(subs);
            callback.onSuccess(all);
        }));
    }

    private List<OnePurchaseVerify> verifyData(List<PurchaseData> purchases) {
        List<OnePurchaseVerify> data = new ArrayList<>();
        for (PurchaseData p : purchases) {
            IAPRequest request = request(p);
            // Orders without a cached payment are logged and left out, never sent to the server.
            if (request == null) {
                logger.w("no payment for the order %s: not verified", p.getOrderId());
                continue;
            }
            OnePurchaseVerify verify = new OnePurchaseVerify(request);
            // The receipt is the store's order id plus the order's original JSON.
            verify.setPurchaseReceipt(p.getOrderId(), p.getOriginalJson());
            data.add(verify);
        }
        return data;
    }

    private static IAPRequest request(PurchaseData purchase) {
        // The null default makes a missing entry give null.
        String json = PPDataCacheManager.getString(KEY_REQUEST + purchase.getDeveloperPayload(), null);
        return json == null ? null : PPGsonManager.getInstance().fromJson(json, IAPRequest.class);
    }

    private PPException handleError(IapResult result, ProductType useType, String inappId) {
        switch (result.getResponseCode()) {
            // A cancel by the person becomes PPCancelException, not a purchase error.
            case PurchaseClient.RESULT_USER_CANCELED:
                return new PPCancelException();
            case PurchaseClient.RESULT_ITEM_ALREADY_OWNED:
                // NOT_CONSUME for a consumable, NOT_EFFECT for any other type, null included, as
                // when the call comes from connect or owned.
                PayErrorCode code = useType == ProductType.CONSUMABLE ? PayErrorCode.API_ERR_PAY_ITEM_NOT_CONSUME : PayErrorCode.API_ERR_PAY_ITEM_NOT_EFFECT;
                return new PPPurchaseException(PPStore.TSTORE, code.code, useType, inappId, result.getMessage());
            default:
                // Any other response keeps the store's own code as a decimal string, which
                // PPPurchaseError maps to a message only if it equals one of its table's codes.
                return new PPPurchaseException(PPStore.TSTORE, String.valueOf(result.getResponseCode()), useType, inappId, result.getMessage());
        }
    }
}
