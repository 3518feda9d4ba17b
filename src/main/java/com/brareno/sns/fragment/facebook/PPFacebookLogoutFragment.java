package com.brareno.sns.fragment.facebook;

import com.facebook.login.LoginManager;

/**
 * Facebook logout: forgets the Facebook login on this device.
 */
public class PPFacebookLogoutFragment extends PPFacebookFragment {

    @Override
    protected boolean run() {
        LoginManager.getInstance().logOut();
        onSuccess(null);
        return true;
    }
}
