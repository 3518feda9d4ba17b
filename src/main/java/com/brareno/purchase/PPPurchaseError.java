/*
 * Turns a failed purchase's result code into a message for the person. A static table maps
 * PayErrorCode and GoogleErrorCode codes to string resources, with several codes sharing one
 * message. The pay-limit code is handled on its own because its message takes numbers.
 * showErrorDialog shows the exception's raw message instead.
 */
package com.brareno.purchase;

import android.app.Activity;
import android.content.Context;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.network.exception.model.ErrorCode;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.exception.PPPurchaseException;
import com.brareno.purchase.exception.model.PayErrorCode;
import com.brareno.purchase.google.model.GoogleErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 결제 오류 안내
 */
public class PPPurchaseError {
    /**
     * Key is the result code string, for example "2005", and the value is a string resource id;
     * the static block fills it once and later code only reads it.
     */
    private static final Map<String, Integer> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(PayErrorCode.API_ERR_PAY_ITEM_NOT_CONSUME.code, R.string.pp_pay_error_not_consume);
        MESSAGES.put(PayErrorCode.API_ERR_PAY_ITEM_NOT_EFFECT.code, R.string.pp_pay_error_not_effect);
        MESSAGES.put(PayErrorCode.API_ERR_PAY_ITEM_ALREADY_OWNED.code, R.string.pp_pay_error_already_owned);
        MESSAGES.put(PayErrorCode.API_ERR_PAY_WRONG_MEMBER.code, R.string.pp_pay_error_wrong_member);
        MESSAGES.put(PayErrorCode.API_ERR_PAY_VERIFY.code, R.string.pp_pay_error_verify);
        // A verify timeout gets the wait-for-delivery message rather than a failure message.
        MESSAGES.put(PayErrorCode.API_ERR_PAY_VERIFY_TIMEOUT.code, R.string.pp_pay_deliver_wait);
        // An unknown payId shares the verify-failure message.
        MESSAGES.put(PayErrorCode.API_ERR_PAY_INVALID_PAY_ID.code, R.string.pp_pay_error_verify);
        MESSAGES.put(GoogleErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED.code, R.string.pp_pay_error_not_supported);
        MESSAGES.put(GoogleErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE.code, R.string.pp_pay_error_item_unavailable);
        // Four store-side codes share one general store message.
        MESSAGES.put(GoogleErrorCode.API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED.code, R.string.pp_pay_error_store);
        MESSAGES.put(GoogleErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN.code, R.string.pp_pay_error_store);
        MESSAGES.put(GoogleErrorCode.API_ERR_PAY_GOOGLE_DEVELOPER.code, R.string.pp_pay_error_store);
        MESSAGES.put(GoogleErrorCode.API_ERR_PAY_GOOGLE_ERROR.code, R.string.pp_pay_error_store);
    }

    private PPPurchaseError() {
    }

    /**
     * The message for the person, or null where the server's or the store's own message stays.
     */
    public static String getErrorToString(Context context, PPPurchaseException e) {
        // Checked before the table because getString formats this message with payLimit and
        // remainingLimit as its arguments.
        if (ErrorCode.API_ERR_PAY_LIMIT_EXCEED.code.equals(e.getResultCode())) {
            return context.getString(R.string.pp_pay_error_limit, e.getPayLimit(), e.getRemainingLimit());
        }
        Integer message = MESSAGES.get(e.getResultCode());
        // Codes outside the table, including the store's own numeric codes, give null.
        return message == null ? null : context.getString(message);
    }

    /**
     * Shows the error as it is (for development servers), then hands it to the callback.
     */
    public static void showErrorDialog(Activity activity, PPException e, PPCallback<IAPResult> callback) {
        // The callback's onFail is passed as the dialog's click listener, so the caller learns of
        // the failure through the dialog rather than at once.
        PPDialogUtil.makeConfirmDialog(activity, e.getMessage(), (dialog, which) -> callback.onFail(e));
    }
}
