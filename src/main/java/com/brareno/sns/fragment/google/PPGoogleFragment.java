/*
 * Shared Google sign-in setup for the login and logout fragments. initialize() checks Google Play
 * services and builds a GoogleSignInClient only when they are available; otherwise it only logs a
 * warning. The client asks for the ID token, a server auth code and email, using the app id as the
 * server client id. signOut() tries a silent sign-in first and calls signOut only when that
 * succeeds; either way the callback gets onPrepare, onComplete and onSuccess(null). Connection
 * failures end the screen through onFail with a PPSnsException.
 */
package com.brareno.sns.fragment.google;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.sns.exception.PPSnsException;
import com.brareno.sns.fragment.PPSnsFragment;
import com.brareno.sns.model.SnsProvider;

import java.util.Locale;

abstract class PPGoogleFragment extends PPSnsFragment implements GoogleApiClient.OnConnectionFailedListener {
    protected static final int RC_SIGN_IN = 9003;
    protected static PPLogger logger = PPLoggerFactory.getLogger(PPGoogleFragment.class);
    /**
     * Built by initialize(), and left unset when Play services are unavailable.
     */
    protected GoogleSignInClient mGoogleSignInClient;

    @Override
    public SnsProvider getSnsProvider() {
        logger.d("getSnsProvider");
        return SnsProvider.GOOGLE;
    }

    @Override
    protected String getResourceAppId() {
        logger.d("getResourceAppId");
        return "pp_google_app_id";
    }

    @Override
    protected void initialize() {
        logger.d("initialize");

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(requireContext());
        logger.d("isAvailable" + (resultCode == ConnectionResult.SUCCESS));
        if (resultCode == ConnectionResult.SUCCESS) {
            // The same app id serves both as the server client id for the auth code and for the ID
            // token request.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(mSnsAppId)
                    .requestIdToken(mSnsAppId)
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
        } else if (googleAPI.isUserResolvableError(resultCode)) {
            logger.w("check GooglePlayService resultCode : %d", resultCode);
        } else {
            logger.w("check GooglePlayService This device is not supported.");
        }
    }

    /**
     * Needs mGoogleSignInClient, which exists only when initialize() found Play services
     * available.
     */
    protected void signOut(@NonNull PPCallback<Void> callback) {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener((silentTask) -> {
            logger.d("Auth.GoogleSignInApi.silentSignIn");
            // A failed silent sign-in is treated as nothing to sign out of, so success is reported
            // right away.
            if (silentTask.getException() != null) {
                callback.onPrepare();
                callback.onComplete();
                callback.onSuccess(null);
                return;
            }
            // The callback gets the same three calls whatever the sign-out task's outcome.
            mGoogleSignInClient.signOut().addOnCompleteListener((signoutTask) -> {
                logger.d("Auth.GoogleSignInApi.signOut");
                callback.onPrepare();
                callback.onComplete();
                callback.onSuccess(null);
            });
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        logger.d("onConnectionFailed");
        // The Play services error code and message go into the exception text, formatted with the
        // default locale.
        PPException exception = new PPSnsException(getSnsProvider(), String.format(Locale.getDefault(), "Google onConnectionFailed errorCode : %d, errorMessage %s", connectionResult.getErrorCode(), connectionResult.getErrorMessage()));
        onFail(exception);
    }
}
