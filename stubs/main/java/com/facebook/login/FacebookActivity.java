package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the Facebook login screen: the device's one Facebook user (id 100001) agrees at once. */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("user_id", "100001"));
        finish();
    }
}
