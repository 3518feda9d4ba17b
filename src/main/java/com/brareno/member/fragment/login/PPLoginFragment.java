package com.brareno.member.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.dialog.PPCallbackDialog;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.fragment.PPFragment;
import com.brareno.base.task.PPWorkTask;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.base.util.PPImageUtil;
import com.brareno.eula.PPEula;
import com.brareno.member.api.PPLoginApi;
import com.brareno.member.api.model.MemberAttirbuteDupCheckResult;
import com.brareno.member.helper.PPSnsLoginHelper;
import com.brareno.member.widget.PPEditItem;
import com.brareno.network.PPNetworkError;
import com.brareno.network.exception.PPApiException;

import org.jetbrains.annotations.NotNull;

/**
 * 아이디 로그인: the ID (suggesting the IDs logged in before) and password, the captcha when the server asks for
 * one, sign-up with the same fields once the terms are agreed, SNS and guest login where the layout offers them.
 * The login result goes back to the screen's caller as "value".
 */
public class PPLoginFragment extends PPFragment {

    protected PPEditItem editId;
    protected PPEditItem editPw;
    protected PPSnsLoginHelper snsLoginHelper;

    private PPEditItem editCaptcha;
    private View llCaptcha;
    private ImageView imageCaptcha;
    private Button btnLogin;
    private boolean signup;

    protected final PPCallback<LoginResult> snsLoginCallback = new PPCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            onLoginSuccess(loginResult);
        }

        @Override
        public void onFail(PPException e) {
            if (!(e instanceof PPCancelException)) {
                PPNetworkError.showErrorDialog(context, e);
            }
        }
    };

    @Override
    public String getTitle() {
        return getString(R.string.pp_login_pmang);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pp_frag_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snsLoginHelper = new PPSnsLoginHelper(requireActivity());
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editId = view.findViewById(R.id.pp_edit_id);
        editPw = view.findViewById(R.id.pp_edit_pw);
        editCaptcha = view.findViewById(R.id.pp_edit_captcha);
        llCaptcha = view.findViewById(R.id.pp_ll_captcha);
        imageCaptcha = view.findViewById(R.id.pp_image_captcha);
        btnLogin = view.findViewById(R.id.pp_btn_login);
        btnLogin.setOnClickListener(v -> {
            if (checkEditTextField()) {
                if (signup) {
                    signup();
                } else {
                    PPCallbackDialog<LoginResult> dialog = new PPCallbackDialog<>(context, loginCallback());
                    login(dialog, dialog);
                }
            }
        });
        TextView tvSignup = view.findViewById(R.id.pp_tv_signup);
        tvSignup.setOnClickListener(v -> {
            signup = !signup;
            btnLogin.setText(signup ? R.string.pp_btn_signup : R.string.pp_btn_login);
            tvSignup.setText(signup ? R.string.pp_login_have_id : R.string.pp_login_signup);
        });
        setSnsButton(view, R.id.pp_btn_facebook, "facebook");
        setSnsButton(view, R.id.pp_btn_google, "google");
        setSnsButton(view, R.id.pp_btn_naver, "naver");
        View btnGuest = view.findViewById(R.id.pp_btn_guest);
        if (btnGuest != null) {
            btnGuest.setOnClickListener(v -> PPLoginApi.requestAnonymous(context, new PPCallbackDialog<>(context, loginCallback())));
        }
        setLastLoginId();
    }

    private void setSnsButton(View view, int id, String provider) {
        View button = view.findViewById(id);
        if (button != null) {
            button.setOnClickListener(v -> snsLoginHelper.loginBySns(provider, snsLoginCallback));
        }
    }

    /**
     * The IDs logged in on this device before, to choose from.
     */
    protected void setLastLoginId() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.pp_row_dropdown,
                ((PPAuthImpl) PPAuth.Factory.getInstance()).getLastLoginIds());
        editId.getAutoCompleteTextView().setAdapter(adapter);
        editId.getIconArrow().setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected boolean checkEditTextField() {
        if (TextUtils.isEmpty(editId.getEditValue())) {
            PPDialogUtil.makeConfirmDialog(context, getString(R.string.pp_login_error_id));
            return false;
        }
        if (TextUtils.isEmpty(editPw.getEditValue())) {
            PPDialogUtil.makeConfirmDialog(context, getString(R.string.pp_login_error_pw));
            return false;
        }
        if (llCaptcha.getVisibility() == View.VISIBLE && TextUtils.isEmpty(editCaptcha.getEditValue())) {
            PPDialogUtil.makeConfirmDialog(context, getString(R.string.pp_login_error_captcha));
            return false;
        }
        return true;
    }

    /**
     * Logs in with the ID and password, and the captcha while one is asked (else null); the transform screens merge
     * into the ID.
     */
    protected PPWorkTask<?, ?> requestLogin(String id, String passwd, String captcha, PPCallback<LoginResult> callback) {
        if (captcha != null) {
            return PPLoginApi.requestLoginCaptcha(context, id, passwd, captcha, callback);
        }
        return PPLoginApi.requestLogin(context, id, passwd, callback);
    }

    private void login(PPCallbackDialog<LoginResult> dialog, PPCallback<LoginResult> callback) {
        String captcha = llCaptcha.getVisibility() == View.VISIBLE ? editCaptcha.getEditValue() : null;
        dialog.setTask(requestLogin(editId.getEditValue(), editPw.getEditValue(), captcha, callback));
    }

    /**
     * Sign-up takes the terms agreed (asked first where they are not), then an unused email.
     */
    private void signup() {
        PPEula.Factory.getInstance().checkPublisherPolicy(requireActivity(), new PPCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                PPCallbackDialog<LoginResult> dialog = new PPCallbackDialog<>(context, loginCallback());
                PPLoginApi.checkEmailDuplicate(context, editId.getEditValue(), new PPCallbackWrapped<LoginResult, MemberAttirbuteDupCheckResult>(dialog) {
                    @Override
                    public void onSuccess(MemberAttirbuteDupCheckResult result) {
                        if (result.isDuplicate()) {
                            PPDialogUtil.makeConfirmDialog(context, getString(R.string.pp_login_error_duplicate));
                            return;
                        }
                        PPEula eula = PPEula.Factory.getInstance();
                        PPLoginApi.requestSignup(context, editId.getEditValue(), editPw.getEditValue(), eula.isMobileServicePolicy(),
                                eula.isPublisherPolicy(), eula.isPrivacyPolicy(), eula.isAdvertiseTerm(), eula.isAdvertiseNightTerm(),
                                new PPCallbackWrapped<LoginResult, LoginResult>(mOriginal) {
                                    @Override
                                    public void onSuccess(LoginResult signedUp) {
                                        // logs in with the new ID as with any other (merging a guest in where the screen
                                        // does), and the caller gets the sign-up's own login, a new member's
                                        login(dialog, new PPCallbackWrapped<LoginResult, LoginResult>(dialog) {
                                            @Override
                                            public void onSuccess(LoginResult loggedIn) {
                                                onOriginalSuccess(signedUp);
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        });
    }

    private PPCallback<LoginResult> loginCallback() {
        return new PPCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onLoginSuccess(loginResult);
            }

            @Override
            public void onFail(PPException e) {
                Object captchaUrl = e instanceof PPApiException ? ((PPApiException) e).getErrorParams().get("captcha_url") : null;
                if (captchaUrl != null) {
                    llCaptcha.setVisibility(View.VISIBLE);
                    editCaptcha.getEdit().setText("");
                    PPImageUtil.displayImageNoCache(captchaUrl.toString(), imageCaptcha);
                }
                PPNetworkError.showErrorDialog(context, e);
            }
        };
    }

    private void onLoginSuccess(LoginResult loginResult) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("value", loginResult));
        finish();
    }
}
