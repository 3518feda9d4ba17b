/*
 * Welcome screen that offers login with the service's own account or with Facebook, Google or
 * Naver. The own-account button pushes PPLoginFragment; each SNS button goes through one
 * PPSnsLoginHelper and a shared callback that returns the LoginResult as RESULT_OK and finishes.
 * Pressing back asks for confirmation before marking the activity's intent for exit and failing.
 */
package com.brareno.member.fragment.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.fragment.PPFragment;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.member.helper.PPSnsLoginHelper;

import org.jetbrains.annotations.NotNull;

public class PPWelcomeFragment extends PPFragment {
    @Override
    public String getTitle() {
        return getString(R.string.pp_welcome_pmang);
    }

    @Override
    public int getContentLayout() {
        return R.layout.pp_frag_welcome;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvLoginGuide = view.findViewById(R.id.pp_tv_login_guide);

        tvLoginGuide.setText(R.string.pp_login_welcome_guide);

        // One helper per view creation, bound to the hosting activity and captured by the three
        // SNS listeners.
        PPSnsLoginHelper snsLoginHelper = new PPSnsLoginHelper(requireActivity());

        view.findViewById(R.id.pp_btn_pmang).setOnClickListener(v -> addContent(PPLoginFragment.class.getName(), null));
        view.findViewById(R.id.pp_btn_facebook).setOnClickListener(v -> snsLoginHelper.loginBySns("facebook", snsLoginCallback));
        view.findViewById(R.id.pp_btn_google).setOnClickListener(v -> snsLoginHelper.loginBySns("google", snsLoginCallback));
        view.findViewById(R.id.pp_btn_naver).setOnClickListener(v -> snsLoginHelper.loginBySns("naver", snsLoginCallback));
    }

    @Override
    public boolean isBackPressed() {

        // The dialog only opens here; false is returned at once, before the user answers.
        PPDialogUtil.makeConfirmWithCancelDialog(
                context,
                getString(R.string.pp_app_exit_message),
                R.string.pp_btn_exit,
                (dialog, which) -> {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        Intent intent = requireActivity().getIntent();

                        // The flag is set on the activity's own intent, and onFail then gets null
                        // rather than an exception.
                        intent.putExtra("appKill", true);
                        onFail(null);
                    }
                });

        return false;
    }

    /**
     * Only onSuccess is overridden, so an SNS failure goes to PPCallback's inherited handling.
     */
    private final PPCallback<LoginResult> snsLoginCallback = new PPCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Return the login result and close
            setResult(Activity.RESULT_OK, new Intent().putExtra("value", loginResult));
            finish();
        }
    };
}
