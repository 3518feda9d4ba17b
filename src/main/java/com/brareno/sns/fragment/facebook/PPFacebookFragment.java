/*
 * Shared Facebook setup: names the provider and the pp_facebook_app_id resource. Before run(), it
 * strips a leading "fb"/"FB" from the app id and initializes the Facebook SDK with it.
 */
package com.brareno.sns.fragment.facebook;

import com.facebook.FacebookSdk;
import com.brareno.sns.fragment.PPSnsFragment;
import com.brareno.sns.model.SnsProvider;

@SuppressWarnings("java:S101")
abstract class PPFacebookFragment extends PPSnsFragment {

    @Override
    public SnsProvider getSnsProvider() {
        return SnsProvider.FACEBOOK;
    }

    @Override
    protected void initialize() {
        // For example "fb12345" becomes "12345". The stripped id is also the one later stored in
        // SnsLoginInfo.
        if (mSnsAppId.startsWith("fb") || mSnsAppId.startsWith("FB")) { // appId 앞의 "fb" 접두어 제거
            mSnsAppId = mSnsAppId.substring(2);
        }
        FacebookSdk.setApplicationId(mSnsAppId);
        try {
            // Initialization errors are only printed, so run() still goes ahead.
            FacebookSdk.sdkInitialize(requireContext().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getResourceAppId() {
        return "pp_facebook_app_id";
    }
}
