package com.brareno.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.brareno.R;

/**
 * Progress spinner shown while work runs; back cancels it.
 */
public class PPLoadDialog extends Dialog {

    public PPLoadDialog(Context context) {
        super(context, R.style.pp_dialog_trans_notitle);
        setContentView(new ProgressBar(context));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
