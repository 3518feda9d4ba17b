package com.brareno;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brareno.base.fragment.PPFragment;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.widget.PPBarTitle;

/**
 * Hosts the SDK's screens: extra "content" is the fragment class, "bundle" its arguments. With "appKill", closing
 * it ends the app. Its result reaches the caller's callback through PPCallbackManager.
 */
public class PPActivity extends FragmentActivity {

    private PPBarTitle barTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_activity);
        barTitle = findViewById(R.id.pp_bar_title);
        if (savedInstanceState == null) {
            setContent(getIntent().getStringExtra("content"), getIntent().getBundleExtra("bundle"));
        }
    }

    public PPBarTitle getBarTitle() {
        return barTitle;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        barTitle.setTitle(String.valueOf(title));
    }

    public void setContent(String fragClass, Bundle bundle) {
        show(fragClass, bundle, false);
    }

    public void addContent(String fragClass, Bundle bundle) {
        show(fragClass, bundle, true);
    }

    private void show(String fragClass, Bundle bundle, boolean addToBackStack) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragClass);
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        barTitle.setVisibility(View.GONE);
        boolean close = fragment instanceof PPFragment && ((PPFragment) fragment).isCloseButtonVisible();
        barTitle.setCloseImageListener(close ? v -> onBackPressed() : null);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction().replace(R.id.pp_frame, fragment);
        // a transaction kept for the back key cannot be committed now
        if (addToBackStack) t.addToBackStack(fragClass).commit();
        else t.commitNow();
    }

    /**
     * The shown fragment decides first (PPFragment.isBackPressed false: it handled the key).
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pp_frame);
        if (fragment instanceof PPFragment && !((PPFragment) fragment).isBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PPCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "appKill" is read when the screen closes: a screen that succeeds clears it first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && getIntent().getBooleanExtra("appKill", false)) {
            Process.killProcess(Process.myPid());
        }
    }
}
