/*
 * Signs the Google account out through the shared signOut flow, then finishes the screen with a
 * success result and a null login info.
 */
package com.brareno.sns.fragment.google;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

public class PPGoogleLogoutFragment extends PPGoogleFragment {
    protected static PPLogger logger = PPLoggerFactory.getLogger(PPGoogleLogoutFragment.class);

    @Override
    protected boolean run() {
        logger.d("run");
        signOut(new PPCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                PPGoogleLogoutFragment.logger.d("PPGoogleLogoutFragment.this.onSuccess");
                PPGoogleLogoutFragment.this.onSuccess(null);
            }
        });
        return true;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Unlike the login fragment, a connection failure here is reported as a successful logout
        // rather than an error.
        logger.d("onConnectionFailed");
        onSuccess(null);
    }
}
