package com.brareno;

import android.app.Activity;

import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.base.callback.PPCallback;
import com.brareno.external.PPExternalConfig;

/**
 * On a successful logout, forgets the login here too (token, member, external session).
 */
public class PPLogoutCallback extends PPCallback<Boolean> {

    public PPLogoutCallback(Activity activity, PPCallback<Boolean> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(Boolean result) {
        ((PPAuthImpl) PPAuth.Factory.getInstance()).logout();
        PPExternalConfig.clean();
        super.onSuccess(result);
    }
}
