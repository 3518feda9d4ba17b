/*
 * Reuses the detail dialog's layout and adds a checkbox that is visible only when
 * enableTodayHideOption() has set the "todayHide" argument. On dismiss it calls its listener,
 * which can then ask isTodayHideChecked().
 */
package com.fendabex.adiscope.core.offerwall.adv.history.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fendabex.adiscope.core.offerwall.adv.widget.DialogDismissListener;
import com.fendabex.adiscope.util.ResId;

/**
 * A notice; with its hide option on, it offers not to show it for a while, which its listener reads when it closes.
 */
public class TodayHideDialog extends ItemDetailDialog {
    private DialogDismissListener listener;
    private CheckBox hide;

    public void enableTodayHideOption() {
        // This writes into the arguments, so call it after setArguments and before the view is
        // created.
        getArguments().putBoolean("todayHide", true);
    }

    public void setDialogListener(DialogDismissListener listener) {
        this.listener = listener;
    }

    public boolean isTodayHideChecked() {
        // Returns false until onCreateView has found the checkbox.
        return hide != null && hide.isChecked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hide = view.findViewById(ResId.getId(getActivity(), "cb_today_hide"));
        hide.setVisibility(getArguments().getBoolean("todayHide") ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The checkbox field stays set, so the listener can still read its state here.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogClosed(this);
        }
    }
}
