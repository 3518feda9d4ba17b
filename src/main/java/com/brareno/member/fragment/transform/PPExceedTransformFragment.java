/*
 * Login screen limited to the accounts in authInfo: the signup link, divider and second guide are
 * hidden, and only the SNS buttons whose code appears among authInfo's ids are shown. An SNS
 * button logs in with that SNS, then runs GPM OAuth authorization behind a callback dialog. Login
 * continues only if the authorize result is in "login" mode and its account serial matches one of
 * authInfo's ids. Any other outcome shows a mismatch dialog, logs out of the SNS and ends in a
 * cancel. The id field is disabled and must be filled from the dropdown.
 */
package com.brareno.member.fragment.transform;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.dialog.PPCallbackDialog;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.member.api.model.AuthId;
import com.brareno.member.api.model.AuthInfo;
import com.brareno.member.api.model.OAuthAuthorizeResult;
import com.brareno.sns.PPSns;
import com.brareno.sns.model.SnsLoginInfo;

public class PPExceedTransformFragment extends PPTransformAbstractFragment {

    @Override
    public String getTitle() {
        return getString(R.string.pp_login_exist);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // authInfo is read from the arguments in the parent's onCreate; without it, the screen
        // backs out before touching any views.
        if (authInfo == null) {
            onBackPressed();
            return;
        }

        ((TextView) view.findViewById(R.id.pp_tv_approve_exceeded_guide)).setText(R.string.pp_login_approve_exceeded_login);

        view.findViewById(R.id.pp_tv_approve_exceeded_guide2).setVisibility(View.GONE);

        view.findViewById(R.id.pp_tv_signup).setVisibility(View.GONE);
        view.findViewById(R.id.pp_tv_div).setVisibility(View.GONE);

        View btnFacebook = view.findViewById(R.id.pp_btn_facebook);
        View btnGoogle = view.findViewById(R.id.pp_btn_google);
        View btnNaver = view.findViewById(R.id.pp_btn_naver);

        btnFacebook.setVisibility(View.GONE);
        btnGoogle.setVisibility(View.GONE);
        btnNaver.setVisibility(View.GONE);

        // All three buttons start hidden, and each matching code reveals one. The codes are "FB",
        // "GOOGLE" and "NAVER", while the names passed on click are lowercase.
        for (AuthId authId : authInfo.getPmangids()) {
            if ("FB".equals(authId.getSnsCd())) {
                btnFacebook.setVisibility(View.VISIBLE);
            } else if ("GOOGLE".equals(authId.getSnsCd())) {
                btnGoogle.setVisibility(View.VISIBLE);
            } else if ("NAVER".equals(authId.getSnsCd())) {
                btnNaver.setVisibility(View.VISIBLE);
            }
        }

        btnFacebook.setOnClickListener(v -> loginWithGpmOAuthBySns("facebook", authInfo, snsLoginCallback));
        btnGoogle.setOnClickListener(v -> loginWithGpmOAuthBySns("google", authInfo, snsLoginCallback));
        btnNaver.setOnClickListener(v -> loginWithGpmOAuthBySns("naver", authInfo, snsLoginCallback));
    }

    private void loginWithGpmOAuthBySns(String snsName, final AuthInfo info, final PPCallback<LoginResult> originCallback) {
        PPSns.loginSns(requireActivity(), snsName, new PPCallbackWrapped<LoginResult, SnsLoginInfo>(originCallback) {
            @Override
            public void onSuccess(SnsLoginInfo snsLoginInfo) {
                // mOriginal is the callback the wrapper holds; this dialog wraps it and receives
                // its task at the end of onSuccess, once the authorize callback exists.
                PPCallbackDialog<LoginResult> dialog = new PPCallbackDialog<>(context, mOriginal);

                final PPCallbackWrapped<LoginResult, OAuthAuthorizeResult> oAuthAuthorizeResultCallback = new PPCallbackWrapped<LoginResult, OAuthAuthorizeResult>(dialog) {
                    @Override
                    public void onSuccess(OAuthAuthorizeResult oAuthAuthorizeResult) {

                        if ("login".equals(oAuthAuthorizeResult.getMode())) {

                            for (AuthId authId : info.getPmangids()) {
                                // The authorize result carries the serial as a string, so it is
                                // parsed before comparing; for example, "1234" matches an id whose
                                // serial is 1234L.
                                if (authId.getAccountSrl() == Long.parseLong(oAuthAuthorizeResult.getAccountSrl())) {
                                    snsLoginHelper.loginByOAuthMode(snsLoginInfo, oAuthAuthorizeResult, mOriginal);
                                    // Returning here skips the mismatch dialog below.
                                    return;
                                }
                            }
                        }

                        // Reached when the mode is not "login" or no id's serial matches.
                        PPDialogUtil.makeConfirmDialog(
                                context,
                                getString(R.string.pp_login_error_inconsistency_account),
                                (dialog1, which) ->
                                        PPSns.logoutSns(
                                                requireActivity(),
                                                new PPCallbackWrapped<LoginResult, Void>(mOriginal){
                                                    @Override
                                                    public void onSuccess(Void result) {
                                                        // onFail resolves to this anonymous wrapper's
                                                        // method, so the cancel is reported only after the
                                                        // SNS logout succeeds.
                                                        onFail(new PPCancelException());
                                                    }
                                                }));
                    }
                };

                // The dialog is given the authorize task after the callback chain is fully built.
                dialog.setTask(snsLoginHelper.authorizeGPMOauth(snsLoginInfo, oAuthAuthorizeResultCallback));
            }
        });
    }

    @Override
    protected boolean checkEditTextField() {

        // An empty id focuses the field and shows a dialog whose button opens the dropdown;
        // returning false skips the base class check.
        if (TextUtils.isEmpty(editId.getEditValue())) {
            editId.requestFocus();
            PPDialogUtil.makeConfirmDialog(
                    context,
                    getString(R.string.pp_login_select_email),
                    // Show dropdown
                    (dialog, which) -> editId.getAutoCompleteTextView().showDropDown()
            );

            return false;
        }

        return super.checkEditTextField();
    }

    @Override
    protected void setLastLoginId() {
        // The field is disabled before the base class fills the dropdown, so an id can only be
        // picked from the list.
        editId.setEnabled(false);
        super.setLastLoginId();
    }
}
