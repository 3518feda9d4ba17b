/*
 * Entry point for purchases: each public purchase overload first asks the server whether the item
 * may be bought, then passes the returned product type to a store-specific PPPurchaseStore chosen
 * from PPPurchaseConfig's store. Server-check failures are translated: timeout and network errors
 * offer a retry dialog, and API errors become PPPurchaseException values carrying the result code,
 * product type and, for the pay-limit case, the limits. On the REAL server the outer callback
 * rewrites purchase error messages for display, elsewhere it shows an error dialog instead. The
 * Kakao variant also sends status and msg and has no personal-certification branch.
 * retryPurchaseListener is the fallback callback for retryUnfinishedPurchase.
 */
package com.brareno.purchase.internal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brareno.R;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.exception.PPTimeoutException;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.network.PPNetwork;
import com.brareno.network.exception.PPApiException;
import com.brareno.network.exception.PPNetworkException;
import com.brareno.network.exception.model.ErrorCode;
import com.brareno.network.model.PPApiServer;
import com.brareno.purchase.PPPurchase;
import com.brareno.purchase.PPPurchaseConfig;
import com.brareno.purchase.PPPurchaseError;
import com.brareno.purchase.api.PPPurchaseApi;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.api.model.PayPossibleResult;
import com.brareno.purchase.exception.PPPurchaseException;
import com.brareno.purchase.google.PPPurchaseStoreGoogle;
import com.brareno.purchase.model.PPStore;
import com.brareno.purchase.model.ProductType;
import com.brareno.purchase.onestore.PPPurchaseStoreOnestore;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PPPurchaseImpl implements PPPurchase {
    /**
     * Stays null until setOnRetryPurchaseListener is called; used only when
     * retryUnfinishedPurchase is given a null callback.
     */
    private PPCallback<List<IAPResult>> retryPurchaseListener;

    @Override
    public void purchase(@NonNull Activity activity, @NonNull String storeInAppId, @NonNull PPCallback<IAPResult> callback) {
        // Defaults to a non-first payment with no user payload.
        purchase(activity, storeInAppId, false, null, callback);
    }

    @Override
    public void purchase(@NonNull Activity activity, @NonNull String storeInAppId, boolean isFirstPay, @NonNull PPCallback<IAPResult> callback) {
        purchase(activity, storeInAppId, isFirstPay, null, callback);
    }

    @Override
    public void purchase(@NonNull Activity activity, @NonNull String storeInAppId, boolean isFirstPay, String userPayload, @NonNull PPCallback<IAPResult> callback) {
        // Every failure of the whole purchase, from the server check through the store flow,
        // reaches the caller through this wrapper.
        PPCallback<IAPResult> wrappedCallback = new PPCallback<IAPResult>(callback) {
            @Override
            public void onFail(@NonNull PPException e) {
                // Only on the REAL server is the error passed on to the caller; on any other
                // server the error is shown in a dialog together with the callback.
                if (PPNetwork.getApiServer() == PPApiServer.REAL) {
                    // PPPurchaseException에 에러 메세지를 다시 설정
                    if (e instanceof PPPurchaseException) {
                        PPPurchaseException ppPurchaseException = (PPPurchaseException) e;
                        String errorMessage = PPPurchaseError.getErrorToString(activity, ppPurchaseException);
                        // If no display text is found for the exception, its existing message is
                        // kept.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ppPurchaseException.setErrorMsg(errorMessage);
                        }
                    }
                    super.onFail(e);
                } else {
                    // 개발/스테이징에서 사용시 에러 메세지 노출
                    PPPurchaseError.showErrorDialog(activity, e, mCallback);
                }
            }
        };

        // On a successful check the store flow is started with the callback this wrapper holds,
        // which is wrappedCallback, so store-level failures get the same REAL/dialog handling.
        requestCheckPurchasePossible(activity, storeInAppId, isFirstPay, new PPCallbackWrapped<IAPResult, PayPossibleResult>(wrappedCallback) {
            @Override
            public void onSuccess(PayPossibleResult payPossibleResult) {
                PPPurchaseImpl.this.purchase(activity, payPossibleResult.getProductType(), storeInAppId, userPayload, this.mOriginal);
            }
        });
    }

    @Override
    public void purchase(@NonNull Activity activity, @NonNull String storeInAppId, boolean isFirstPay, String userPayload, String status, String msg, @NonNull PPCallback<IAPResult> callback) {
        // Same outer error handling as the overload above; only the server check differs.
        PPCallback<IAPResult> wrappedCallback = new PPCallback<IAPResult>(callback) {
            @Override
            public void onFail(@NonNull PPException e) {
                if (PPNetwork.getApiServer() == PPApiServer.REAL) {
                    // PPPurchaseException에 에러 메세지를 다시 설정
                    if (e instanceof PPPurchaseException) {
                        PPPurchaseException ppPurchaseException = (PPPurchaseException) e;
                        String errorMessage = PPPurchaseError.getErrorToString(activity, ppPurchaseException);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ppPurchaseException.setErrorMsg(errorMessage);
                        }
                    }
                    super.onFail(e);
                } else {
                    // 개발/스테이징에서 사용시 에러 메세지 노출
                    PPPurchaseError.showErrorDialog(activity, e, mCallback);
                }
            }
        };

        // The Kakao check forwards status and msg to the server alongside the item id and
        // first-pay flag.
        requestCheckPurchasePossibleForKakao(activity, storeInAppId, isFirstPay, status, msg, new PPCallbackWrapped<IAPResult, PayPossibleResult>(wrappedCallback) {
            @Override
            public void onSuccess(PayPossibleResult payPossibleResult) {
                PPPurchaseImpl.this.purchase(activity, payPossibleResult.getProductType(), storeInAppId, userPayload, this.mOriginal);
            }
        });
    }

    /**
     * The product type comes from the server check, not from the caller; a new store helper is
     * created for each call.
     */
    private void purchase(@NonNull Activity activity, @NonNull ProductType productType, @NonNull String storeInAppId, String userPayload, @NonNull PPCallback<IAPResult> callback) {
        PPPurchaseStore<?> billingHelper = getBillingHelperByStore();
        billingHelper.purchase(activity, productType, storeInAppId, userPayload, callback);
    }

    @Override
    public void retryUnfinishedPurchase(@NonNull Context context, @Nullable PPCallback<List<IAPResult>> callback) {
        // A null callback falls back to the listener set through setOnRetryPurchaseListener.
        if (callback == null) {
            callback = retryPurchaseListener;
        }

        PPPurchaseStore<?> billingHelper = getBillingHelperByStore();
        billingHelper.retryUnfinishedPurchase(context, callback);
    }

    @Override
    public void finishPurchase(@NonNull Context context, @NonNull String payId, @Nullable PPCallback<Boolean> callback) {
        if (callback == null) {
            // A null callback is replaced by a plain PPCallback so the store always receives a
            // non-null one.
            callback = new PPCallback<>();
        }

        PPPurchaseStore<?> billingHelper = getBillingHelperByStore();
        billingHelper.finishPurchase(context, payId, callback);
    }

    /**
     * Resolves the purchase-possible check, retrying it itself after a network retry or a
     * completed personal certification, so the callback only sees the final outcome.
     */
    private void requestCheckPurchasePossible(@NonNull final Activity activity, @NonNull final String storeInAppId, boolean isFirstPay, @NonNull PPCallback<PayPossibleResult> callback) {

        PPPurchaseApi.requestCheckPurchasePossible(storeInAppId, isFirstPay, new PPCallback<PayPossibleResult>(callback) {
            @Override
            public void onFail(@NonNull PPException e) {
                // Timeouts and network errors show a retry dialog: the positive button repeats the
                // same check with the same callback, and any other button ends with
                // PPCancelException.
                if (e instanceof PPTimeoutException || e instanceof PPNetworkException) {
                    PPDialogUtil.makeConfirmWithCancelDialog(activity,
                            activity.getString(R.string.pp_network_error),
                            R.string.pp_btn_retry,
                            (dialog, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    requestCheckPurchasePossible(activity, storeInAppId, isFirstPay, mCallback);
                                } else {
                                    mCallback.onFail(new PPCancelException());
                                }
                            }
                    );

                } else if (e instanceof PPApiException) {
                    // PPApiException인 경우 errorParams로 ProductType을 구분해서 처리
                    PPApiException errorParamApi = (PPApiException) e;
                    // The server's error params supply product_type here and, depending on the
                    // result code, cert_url or pay_limit and remaining_limit.
                    Map<String, Object> errorParam = errorParamApi.getErrorParams();

                    // ProductType
                    final ProductType productType;
                    String productTypeStr = (String) errorParam.get("product_type");
                    // A missing or empty product_type leaves productType null, and the resulting
                    // exception carries a null type.
                    if (productTypeStr == null || TextUtils.isEmpty(productTypeStr)) {
                        productType = null;
                    } else {
                        // The value is upper-cased with the default locale, so "consumable"
                        // becomes CONSUMABLE; a string matching no ProductType constant makes
                        // valueOf throw IllegalArgumentException.
                        productType = ProductType.valueOf(productTypeStr.toUpperCase(Locale.getDefault()));
                    }

                    String resultCode = errorParamApi.getResultCode();
                    // When personal certification is required, certification is opened with
                    // purpose "pay" and the server's cert_url; on success the whole check runs
                    // again with the original callback, and certification failures go to that
                    // callback through the wrapper.
                    if (resultCode.equals(ErrorCode.API_ERR_NEED_PERSON_CERT.code)) {

                        // 실명인증 필요한 경우, 본인인증 진행후 재요청
                        String certUrl = (String) errorParam.get("cert_url");
                        PPAuthImpl ppAuth = (PPAuthImpl) PPAuth.Factory.getInstance();
                        ppAuth.openPersonCert(activity, "pay", certUrl, null, false, new PPCallbackWrapped<PayPossibleResult, Void>(mCallback) {
                            @Override
                            public void onSuccess(Void unused) {
                                requestCheckPurchasePossible(activity, storeInAppId, isFirstPay, mOriginal);
                            }
                        });

                    } else if (resultCode.equals(ErrorCode.API_ERR_PAY_LIMIT_EXCEED.code)) {
                        String payLimitStr = (String) errorParam.get("pay_limit");
                        // A missing or empty value becomes 0, and "50000" becomes 50000L; a
                        // non-numeric string makes parseLong throw NumberFormatException.
                        Long payLimit = (payLimitStr == null || TextUtils.isEmpty(payLimitStr)) ? 0L : Long.parseLong(payLimitStr);

                        String remainingLimitStr = (String) errorParam.get("remaining_limit");
                        Long remainingLimit = (remainingLimitStr == null || TextUtils.isEmpty(remainingLimitStr)) ? 0L : Long.parseLong(remainingLimitStr);

                        // Only the pay-limit error carries the total and remaining limits in the
                        // exception.
                        mCallback.onFail(new PPPurchaseException(PPPurchaseConfig.getStore(), resultCode, productType, storeInAppId, errorParamApi.getErrorMessageDetail(), payLimit, remainingLimit));
                    } else {
                        // 에러 발생시 에러 코드, 에러 메시지, 오류난 스토어 아이템의 상품타입, 스토어 인앱아이디 리턴
                        mCallback.onFail(new PPPurchaseException(PPPurchaseConfig.getStore(), resultCode, productType, storeInAppId, errorParamApi.getErrorMessageDetail()));
                    }
                } else {
                    // Errors that are neither network nor API exceptions go to the caller
                    // unchanged.
                    super.onFail(e);
                }
            }
        });
    }

    /**
     * Same as requestCheckPurchasePossible but for the Kakao check with extra status and msg; the
     * certification result code is not special-cased here and falls into the generic error branch.
     */
    private void requestCheckPurchasePossibleForKakao(@NonNull final Activity activity, @NonNull final String storeInAppId, boolean isFirstPay, String status, String msg, @NonNull PPCallback<PayPossibleResult> callback) {

        PPPurchaseApi.requestCheckPurchasePossibleForKakao(storeInAppId, isFirstPay, status, msg, new PPCallback<PayPossibleResult>(callback) {
            @Override
            public void onFail(@NonNull PPException e) {
                if (e instanceof PPTimeoutException || e instanceof PPNetworkException) {
                    PPDialogUtil.makeConfirmWithCancelDialog(activity,
                            activity.getString(R.string.pp_network_error),
                            R.string.pp_btn_retry,
                            (dialog, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The retry repeats the Kakao check with the same status and
                                    // msg.
                                    requestCheckPurchasePossibleForKakao(activity, storeInAppId, isFirstPay, status, msg, mCallback);
                                } else {
                                    mCallback.onFail(new PPCancelException());
                                }
                            }
                    );

                } else if (e instanceof PPApiException) {
                    // PPApiException인 경우 errorParams로 ProductType을 구분해서 처리
                    PPApiException errorParamApi = (PPApiException) e;
                    Map<String, Object> errorParam = errorParamApi.getErrorParams();

                    // ProductType
                    final ProductType productType;
                    String productTypeStr = (String) errorParam.get("product_type");
                    if (productTypeStr == null || TextUtils.isEmpty(productTypeStr)) {
                        productType = null;
                    } else {
                        productType = ProductType.valueOf(productTypeStr.toUpperCase(Locale.getDefault()));
                    }

                    String resultCode = errorParamApi.getResultCode();

                    // The pay-limit error is the only result code handled separately here.
                    if (resultCode.equals(ErrorCode.API_ERR_PAY_LIMIT_EXCEED.code)) {
                        String payLimitStr = (String) errorParam.get("pay_limit");
                        Long payLimit = (payLimitStr == null || TextUtils.isEmpty(payLimitStr)) ? 0L : Long.parseLong(payLimitStr);

                        String remainingLimitStr = (String) errorParam.get("remaining_limit");
                        Long remainingLimit = (remainingLimitStr == null || TextUtils.isEmpty(remainingLimitStr)) ? 0L : Long.parseLong(remainingLimitStr);

                        mCallback.onFail(new PPPurchaseException(PPPurchaseConfig.getStore(), resultCode, productType, storeInAppId, errorParamApi.getErrorMessageDetail(), payLimit, remainingLimit));
                    } else {
                        // 에러 발생시 에러 코드, 에러 메시지, 오류난 스토어 아이템의 상품타입, 스토어 인앱아이디 리턴
                        mCallback.onFail(new PPPurchaseException(PPPurchaseConfig.getStore(), resultCode, productType, storeInAppId, errorParamApi.getErrorMessageDetail()));
                    }
                } else {
                    super.onFail(e);
                }
            }
        });
    }

    /**
     * The stored listener replaces any earlier one and is read on each later
     * retryUnfinishedPurchase call with a null callback.
     */
    public void setOnRetryPurchaseListener(@NonNull PPCallback<List<IAPResult>> retryPurchaseListener) {
        this.retryPurchaseListener = retryPurchaseListener;
    }

    @NonNull
    private PPPurchaseStore<?> getBillingHelperByStore() {
        // Only TSTORE selects the Onestore helper; every other store value, including null, gets
        // the Google helper.
        if (PPStore.TSTORE == PPPurchaseConfig.getStore()) {
            return new PPPurchaseStoreOnestore();
        } else {
            return new PPPurchaseStoreGoogle();
        }
    }
}
