/*
 * Store-independent purchase flow over the store's native purchase type T. purchase runs
 * checkDuplicate, requestDeveloperPayload, payment and requestVerify in that order, each step
 * starting from the previous step's success, and any failure goes straight to the caller's
 * callback. Subclasses supply those store calls plus queryInventory and finishPurchase.
 * retryUnfinishedPurchase verifies every purchase queryInventory returns. verify turns a server
 * IAPResult into success, cancel or a PPPurchaseException stamped with the store given to the
 * constructor.
 */
package com.brareno.purchase.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.purchase.api.model.IAPRequest;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.exception.PPPurchaseException;
import com.brareno.purchase.exception.model.PayErrorCode;
import com.brareno.purchase.model.PPStore;
import com.brareno.purchase.model.ProductType;

import java.util.ArrayList;
import java.util.List;

public abstract class PPPurchaseStore<T> {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPPurchaseStore.class);
    /**
     * The store recorded in every PPPurchaseException this class builds.
     */
    private final PPStore mStore;

    protected PPPurchaseStore(@NonNull PPStore store) {
        mStore = store;
    }

    public final void purchase(@NonNull final Activity activity, @NonNull final ProductType productType, @NonNull final String storeInAppId, final String userPayload, @NonNull final PPCallback<IAPResult> callback) {
        logger.d("Purchase - storeInAppId : %s, productType : %s, userPayload : %s", storeInAppId, productType, userPayload);
        // A non-null IAPResult from checkDuplicate means this item is already held and was
        // verified, so buying is refused.
        checkDuplicate(activity, storeInAppId, new PPCallback<IAPResult>(callback) {
            @Override
            public void onSuccess(IAPResult item) {
                if (item != null) {
                    // 이미 보유한 아이템인 경우 상품타입에 따라 미소비/미반영 에러 처리
                    if (productType == ProductType.CONSUMABLE) {
                        super.onFail(new PPPurchaseException(mStore, PayErrorCode.API_ERR_PAY_ITEM_NOT_CONSUME.code, productType, storeInAppId, PayErrorCode.API_ERR_PAY_ITEM_NOT_CONSUME.name()));
                    } else {
                        super.onFail(new PPPurchaseException(mStore, PayErrorCode.API_ERR_PAY_ITEM_NOT_EFFECT.code, productType, storeInAppId, PayErrorCode.API_ERR_PAY_ITEM_NOT_EFFECT.name()));
                    }

                } else {
                    // Payload, store payment and server verification are chained so each runs only
                    // after the previous step succeeds.
                    requestDeveloperPayload(activity, storeInAppId, userPayload, new PPCallbackWrapped<IAPResult, IAPRequest>(mCallback) {
                        @Override
                        public void onSuccess(IAPRequest iapRequest) {
                            payment(activity, iapRequest, new PPCallbackWrapped<IAPResult, T>(mOriginal) {
                                @Override
                                public void onSuccess(T item) {
                                    // The store's purchase object from payment is verified and the
                                    // IAPResult goes to the original caller.
                                    requestVerify(activity, item, mOriginal);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    // 미완료 구매 목록을 조회해서 검증 재요청
    public final void retryUnfinishedPurchase(@NonNull final Context context, @NonNull final PPCallback<List<IAPResult>> callback) {
        queryInventory(context, new PPCallbackWrapped<List<IAPResult>, List<T>>(callback) {
            @Override
            public void onSuccess(List<T> items) {
                // An empty inventory reports an empty list at once, with no verify request.
                if (items.isEmpty()) {
                    super.onOriginalSuccess(new ArrayList<>());
                } else {
                    requestVerify(context, items, mOriginal);
                }
            }
        });
    }

    private void checkDuplicate(final Activity activity, final String storeInAppId, @NonNull final PPCallback<IAPResult> callback) {
        // Looks up an existing purchase for just this store in-app id.
        queryInventory(activity, storeInAppId, new PPCallbackWrapped<IAPResult, T>(callback) {
            @Override
            public void onSuccess(T item) {
                // No existing purchase means no duplicate, reported as a null success.
                if (item == null) {
                    super.onSuccess(null);

                } else {
                    // An existing purchase is verified first; a successful verification passes its
                    // IAPResult on as the duplicate.
                    requestVerify(activity, item, new PPCallback<IAPResult>(mOriginal) {
                        @Override
                        public void onFail(@NonNull PPException e) {
                            // 취소된 경우 중복 아님으로 처리
                            if (e instanceof PPCancelException) {
                                // A cancellation during verification counts as no duplicate, so
                                // the new purchase can go ahead.
                                super.onSuccess(null);
                            } else {
                                super.onFail(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The checks run in order: a canceled consumable, then a failed result, then an already
     * effected subscription, otherwise success.
     */
    protected void verify(@NonNull Context context, @NonNull final IAPResult result, @NonNull final PPCallback<Void> callback) {
        // 취소된 소비형 아이템은 finish 처리 후 구매 취소로 전달
        if (ProductType.CONSUMABLE == result.getProductType() && result.isCanceled()) {
            logger.d("registerMarketV3 result: already item cancel, product_id : %s", result.getProductId());

            // The finish outcome is ignored; success and failure both end as PPCancelException.
            finishPurchase(context, result.getPayId(), new PPCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean finish) {
                    callback.onFail(new PPCancelException("Payment cancel"));
                }

                @Override
                public void onFail(@NonNull PPException e) {
                    callback.onFail(new PPCancelException("Payment cancel"));
                }
            });

        } else if (!result.getResult()) {
            logger.d("registerMarketV3 result error : %s", result.toString());

            // onComplete runs before onFail in this branch and the subscription branch, but not in
            // the cancel or success branches.
            callback.onComplete();

            // wrongMember 값이 있는 경우
            if (result.getWrongMember() != 0) {
                callback.onFail(new PPPurchaseException(mStore, PayErrorCode.API_ERR_PAY_WRONG_MEMBER.code,
                        result.getProductType(), result.getProductId(), PayErrorCode.API_ERR_PAY_WRONG_MEMBER.name(), Long.toString(result.getWrongMember())));
            } else {
                // 이외 에러면 API_ERR_PAY_VERIFY 에러
                callback.onFail(new PPPurchaseException(mStore, PayErrorCode.API_ERR_PAY_VERIFY.code, result.getProductType(), result.getProductId(), PayErrorCode.API_ERR_PAY_VERIFY.name()));
            }

        } else if (ProductType.SUBSCRIPTION == result.getProductType() && result.getIsEffected()) {
            logger.d("registerMarketV3 result: already item effectuate, product_id : %s", result.getProductId());

            callback.onComplete();
            callback.onFail(new PPPurchaseException(mStore, PayErrorCode.API_ERR_PAY_ITEM_ALREADY_OWNED.code, result.getProductType(), result.getProductId(), PayErrorCode.API_ERR_PAY_ITEM_ALREADY_OWNED.name()));

        } else {
            // 검증 성공
            callback.onSuccess(null);
        }
    }

    protected abstract void payment(@NonNull Activity activity, @NonNull IAPRequest request, @NonNull PPCallback<T> callback);

    protected abstract void queryInventory(@NonNull final Context context, @NonNull final PPCallback<List<T>> callback);

    /**
     * Looks up the purchase for a single in-app id; checkDuplicate treats a null result as not
     * owned.
     */
    protected abstract void queryInventory(@NonNull final Context context, @NonNull String skuIds, @NonNull PPCallback<T> callback);

    protected abstract void requestVerify(@NonNull Context context, @NonNull T purchase, @NonNull PPCallback<IAPResult> callback);

    protected abstract void requestVerify(@NonNull Context context, @NonNull List<T> purchaseList, @NonNull PPCallback<List<IAPResult>> callback);

    protected abstract void requestDeveloperPayload(@NonNull Activity activity, @NonNull String storeInAppId, String userPayload, @NonNull PPCallback<IAPRequest> callback);

    /**
     * Public so PPPurchaseImpl can finish a payment by pay id; verify also calls it for canceled
     * consumables.
     */
    public abstract void finishPurchase(@NonNull Context context, @NonNull String payId, @NonNull PPCallback<Boolean> callback);
}
