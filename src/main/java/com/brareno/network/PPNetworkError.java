/*
 * Shows a network or API error in a confirm dialog, using the exception's message or, when that is
 * null or empty, the pp_network_error string.
 */
package com.brareno.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.util.PPDialogUtil;

/**
 * 통신 오류 안내
 */
public class PPNetworkError {

    private PPNetworkError() {
    }

    public static void showErrorDialog(Context context, PPException e) {
        PPDialogUtil.makeConfirmDialog(context, getMessage(context, e));
    }

    /**
     * Shows the error, then hands it to the callback.
     */
    public static void showErrorDialog(Activity activity, PPException e, PPCallback<?> callback) {
        // The callback's onFail gets the same exception from the dialog's click listener, after
        // the user answers the dialog.
        PPDialogUtil.makeConfirmDialog(activity, getMessage(activity, e), (dialog, which) -> callback.onFail(e));
    }

    private static String getMessage(Context context, PPException e) {
        return TextUtils.isEmpty(e.getErrorMsg()) ? context.getString(R.string.pp_network_error) : e.getErrorMsg();
    }
}
