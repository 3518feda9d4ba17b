package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Google's sign-in screen: the device's one Google account (id 200001) is chosen at once. */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent().putExtra("account_id", "200001"));
        finish();
    }
}
