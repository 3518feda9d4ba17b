/*
 * Shared base for the Naver login and logout fragments. initialize reads the app secret and app
 * name from string resources and sets up the OAuthLogin singleton with the app id only when both
 * are present. run here only checks those two values, failing with PPInitException when either is
 * missing; the login subclass calls it before touching mOAuthLoginInstance. onResume keeps the
 * soft keyboard hidden while the fragment is shown.
 */
package com.brareno.sns.fragment.naver;

import android.util.Log;
import android.view.WindowManager;

import com.nhn.android.naverlogin.OAuthLogin;
import com.brareno.app.util.PPAppUtil;
import com.brareno.base.exception.PPInitException;
import com.brareno.base.logger.PPLoggerImpl;
import com.brareno.sns.fragment.PPSnsFragment;
import com.brareno.sns.model.SnsProvider;

abstract class PPNaverFragment extends PPSnsFragment {

    /**
     * Stays null when the secret or name resource is missing, because initialize returns before
     * assigning it.
     */
    OAuthLogin mOAuthLoginInstance;
    private String mAppSecret;
    private String mAppName;

    @Override public SnsProvider getSnsProvider() {
        return SnsProvider.NAVER;
    }

    @Override protected String getResourceAppId() {
        return "pp_naver_app_id";
    }

    @Override protected void initialize() {
        mAppSecret = PPAppUtil.getString(requireContext(), "pp_naver_app_secret");
        mAppName = PPAppUtil.getString(requireContext(), "pp_naver_app_name");

        if (mAppSecret == null || mAppName == null) {
            return;
        }

        mOAuthLoginInstance = OAuthLogin.getInstance();
        // Developer logging from the Naver SDK is switched on only when the app's logger allows
        // DEBUG level.
        mOAuthLoginInstance.showDevelopersLog(PPLoggerImpl.isLoggableLevel(Log.DEBUG));
        mOAuthLoginInstance.init(requireContext(), mSnsAppId, mAppSecret, mAppName);
    }

    @Override public void onResume() {
        // keep the soft keyboard hidden
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onResume();
    }

    @Override protected boolean run() {
        if (mAppSecret == null) {
            onFail(new PPInitException("Invalid App Secret in AndroidMenifest.xml, insert meta-data com.brareno.sns.Naver.ClientSecret"));
            // Returning false tells the caller that no login or logout was started and that the
            // failure has already been reported.
            return false;
        }

        if (mAppName == null) {
            onFail(new PPInitException("Invalid App Name in AndroidMenifest.xml, insert meta-data com.brareno.sns.Naver.ClientName"));
            return false;
        }

        return true;
    }
}
