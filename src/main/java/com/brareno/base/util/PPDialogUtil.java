/*
 * Builds and shows alert dialogs with an OK button, or with positive and negative buttons. Where
 * both buttons are present they share one listener, which tells them apart by its which argument.
 * Each builder goes through show, which makes the dialog non-cancelable, creates and shows it, and
 * returns the shown dialog.
 */
package com.brareno.base.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Confirm dialogs: none can be cancelled without its listener hearing a button.
 */
public class PPDialogUtil {

    private PPDialogUtil() {
    }

    public static void disableBackKey(Dialog dialog) {
        // Returning true for the back key consumes it, so the dialog stays; other keys are handled
        // as usual.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    public static Dialog makeConfirmDialog(Context context, String message) {
        // With a null listener, OK still dismisses the dialog.
        return makeConfirmDialog(context, message, null);
    }

    public static Dialog makeConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return show(new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener));
    }

    public static Dialog makeConfirmWithCancelDialog(Context context, String message, int positiveResId,
            DialogInterface.OnClickListener listener) {
        return makeConfirmWithCancelDialog(context, message, positiveResId, android.R.string.cancel, listener);
    }

    public static Dialog makeConfirmWithCancelDialog(Context context, String message, int positiveResId, int negativeResId,
            DialogInterface.OnClickListener listener) {
        return show(new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positiveResId, listener).setNegativeButton(negativeResId, listener));
    }

    /**
     * A title or negative button of 0 is not given: no title, and the usual cancel button.
     */
    public static Dialog makeConfirmWithCancelDialog(Context context, int titleResId, String message, int gravity,
            int positiveResId, int negativeResId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positiveResId, listener)
                .setNegativeButton(negativeResId == 0 ? android.R.string.cancel : negativeResId, listener);
        // The message view exists only once the dialog is shown, so gravity is set after show;
        // e.g. Gravity.CENTER centres the text.
        Dialog dialog = show(titleResId == 0 ? builder : builder.setTitle(titleResId));
        TextView text = dialog.findViewById(android.R.id.message);
        // Null check in case the dialog's layout has no standard message view.
        if (text != null) text.setGravity(gravity);
        return dialog;
    }

    private static Dialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
