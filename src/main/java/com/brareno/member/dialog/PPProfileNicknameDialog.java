/*
 * Lets the user enter a new nickname and saves it. The confirm button, or the keyboard's Done
 * action, first checks the length and then calls onTaskLoad. getTask sends the field's text. On
 * success the logged-in member and the stored last-login nickname are updated, the dialog closes
 * and the callback receives the name. Failures show the member error dialog instead of the base
 * class's network error dialog.
 */
package com.brareno.member.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.task.PPWorkTask;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.member.PPMemberError;
import com.brareno.member.api.PPMemberApi;
import com.brareno.member.widget.PPEditItem;

public class PPProfileNicknameDialog extends PPTaskDialog<Boolean> implements TextView.OnEditorActionListener {
    private final PPCallback<String> callback;
    private Button btnConfirm;
    private PPEditItem editNickname;

    public PPProfileNicknameDialog(Context context, PPCallback<String> callback) {
        super(context, callback);
        this.callback = callback;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.pp_profile_nickname);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pp_dialog_nickname;
    }

    @Override
    protected PPWorkTask<?, ?> getTask() {
        // The field is read when the task is created, so the text sent is the text at the moment
        // confirm passed validation.
        return PPMemberApi.requestNicknameUpdate(editNickname.getEditValue(), ppCallback);
    }

    @Override
    protected void onCreateView() {
        editNickname = findViewById(R.id.pp_edit_nickname);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen edit view,
        // for example in landscape.
        editNickname.getEdit().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editNickname.getEdit().setInputType(EditorInfo.TYPE_CLASS_TEXT);
        editNickname.getEdit().setOnEditorActionListener(this);

        btnConfirm = findViewById(R.id.pp_btn_confirm);
        btnConfirm.setOnClickListener(v -> {
            // An invalid length shows a message and sends nothing.
            if (!checkEditTextField()) {
                return;
            }

            onTaskLoad();
        });

    }

    @Override
    protected void onSuccess(Boolean data) {
        PPAuth auth = PPAuth.Factory.getInstance();
        // Both the member object and the last-login record get the field's text as it stands when
        // the update succeeds; the cast requires the factory instance to be a PPAuthImpl.
        auth.getLoginMember().setNickname(editNickname.getEditValue());
        ((PPAuthImpl) auth).setLastLoginMemberNickname(editNickname.getEditValue());

        dismiss();
        callback.onSuccess(editNickname.getEditValue());
    }

    @Override
    protected void onFail(PPException e) {
        PPMemberError.showErrorDialog(getContext(), e);
    }

    private boolean checkEditTextField() {
        // Length counts UTF-16 chars: "a" (1) hits the minimum message, 13 characters hit the
        // maximum one, and 2 to 12 pass.
        if (editNickname.getEditValue().length() < 2) {
            PPDialogUtil.makeConfirmDialog(getContext(), getContext().getString(R.string.pp_profile_nickname_error_min));
            return false;
        }

        if (editNickname.getEditValue().length() > 12) {
            PPDialogUtil.makeConfirmDialog(getContext(), getContext().getString(R.string.pp_profile_nickname_error_max));
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int,
     * android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Going through the button's click runs the same length check as a real tap.
            btnConfirm.performClick();
            return true;
        }

        // Returning false leaves other editor actions to the default handling.
        return false;
    }

}
