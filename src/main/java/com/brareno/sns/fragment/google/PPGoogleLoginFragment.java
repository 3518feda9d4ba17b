/*
 * Runs the Google sign-in flow. run() checks that the app id ends with
 * ".apps.googleusercontent.com" and registers an activity-result launcher. It then clears any
 * existing session through signOut and only after that launches the sign-in intent. The returned
 * account becomes SnsLoginInfo JSON with the account id, ID token and server auth code. Any error
 * becomes a PPSnsException passed to onFail.
 */
package com.brareno.sns.fragment.google;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPInitException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.sns.exception.PPSnsException;
import com.brareno.sns.model.SnsLoginInfo;

import java.util.Locale;

public class PPGoogleLoginFragment extends PPGoogleFragment {
    protected static PPLogger logger = PPLoggerFactory.getLogger(PPGoogleLoginFragment.class);

    @Override
    protected boolean run() {
        // A bad id fails before any launcher is registered or sign-out attempted.
        String message = validateAppId();
        if (message != null) {
            onFail(new PPInitException(message));
            return false;
        }
       // run() is called from the base onCreate, which satisfies the AndroidX rule that
       // registerForActivityResult happen before the fragment starts. The launcher is only
       // launched later, from the sign-out callback.
       final ActivityResultLauncher<Intent> launcher =registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                    handleSignInResult(task);
                });
        // Sign-in is launched only once signOut reports success, so any previous session is
        // cleared first.
        signOut(new PPCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                launcher.launch(mGoogleSignInClient.getSignInIntent());
            }
        });
        return true;

    }

    private String validateAppId() {
        // Whitespace around the id is ignored for this check, so " x.apps.googleusercontent.com "
        // passes. The untrimmed id is still what the sign-in options and SnsLoginInfo use.
        if (!mSnsAppId.trim().endsWith(".apps.googleusercontent.com")) {
            return String.format("Invalid google App ID in AndroidMenifest.xml, must end with %s", ".apps.googleusercontent.com");
        }
        return null;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        logger.d("handleSignInResult");
        try {
            // getResult rethrows a failed sign-in as ApiException, which is caught below together
            // with its status code.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account == null) {
                // This exception is caught by the generic handler below and rewrapped, so its
                // message reaches onFail with the "handleLoginResult" prefix.
                throw new PPSnsException(getSnsProvider(), "GoogleSignInAccount is null");
            }
            SnsLoginInfo snsLoginInfo = new SnsLoginInfo(getSnsProvider(), mSnsAppId);
            snsLoginInfo.setId(account.getId());
            snsLoginInfo.setAccessToken(account.getIdToken());
            snsLoginInfo.setAuthCode(account.getServerAuthCode());
            onSuccess(PPGsonManager.getInstance().toJson(snsLoginInfo));
        } catch (ApiException e) {
            onFail(new PPSnsException(getSnsProvider(), String.format(Locale.getDefault(), "Google handleLoginResult Status Code: %d, Message : %s", e.getStatusCode(), e.getMessage())));
        } catch (Exception e) {
            onFail(new PPSnsException(getSnsProvider(), String.format(Locale.getDefault(), "Google handleLoginResult  Message : %s", e.getMessage())));
        }
    }
}
