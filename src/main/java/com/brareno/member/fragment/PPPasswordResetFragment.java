package com.brareno.member.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.dialog.PPCallbackDialog;
import com.brareno.base.exception.PPException;
import com.brareno.base.fragment.PPFragment;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.member.PPMemberError;
import com.brareno.member.api.PPAuthApi;
import com.brareno.member.widget.PPEditItem;

import org.jetbrains.annotations.NotNull;

/**
 * 비밀번호 재설정 (argument "email"): without a code the server mails one to the email; with the code the new
 * password is set, and the screen goes back to the login.
 */
public class PPPasswordResetFragment extends PPFragment {

    @Override
    public String getTitle() {
        return getString(R.string.pp_password_reset);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pp_frag_password_reset;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PPEditItem editEmail = view.findViewById(R.id.pp_edit_email);
        PPEditItem editCode = view.findViewById(R.id.pp_edit_code);
        PPEditItem editPw = view.findViewById(R.id.pp_edit_pw);
        editEmail.getEdit().setText(requireArguments().getString("email"));
        view.findViewById(R.id.pp_btn_confirm).setOnClickListener(v -> {
            if (TextUtils.isEmpty(editEmail.getEditValue())) {
                PPDialogUtil.makeConfirmDialog(context, getString(R.string.pp_login_error_id));
                return;
            }
            PPCallbackDialog<Boolean> dialog = new PPCallbackDialog<>(context, new PPCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean reset) {
                    if (reset) {
                        PPDialogUtil.makeConfirmDialog(context, getString(R.string.pp_password_reset_done), (d, which) -> onBackPressed());
                    } else {
                        PPDialogUtil.makeConfirmDialog(context, getString(R.string.pp_password_reset_mailed, editEmail.getEditValue()));
                    }
                }

                @Override
                public void onFail(PPException e) {
                    PPMemberError.showErrorDialog(context, e);
                }
            });
            dialog.setTask(PPAuthApi.requestPasswordReset(editCode.getEditValue(), editEmail.getEditValue(), editPw.getEditValue(), dialog));
        });
    }
}
