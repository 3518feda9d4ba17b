package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.app.DialogFragment;

/**
 * Told when the user closed a dialog.
 */
public interface DialogDismissListener {
    void onDialogClosed(DialogFragment dialog);
}
