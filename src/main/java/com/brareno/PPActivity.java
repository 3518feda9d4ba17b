package com.brareno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brareno.base.fragment.PPFragment;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.widget.PPBarTitle;

/**
 * Hosts the SDK's screens: extra "content" is the fragment class, "bundle" its arguments. With "appKill", closing
 * without success ends the app. Its result reaches the caller's callback through PPCallbackManager.
 */
public class PPActivity extends FragmentActivity {

    private PPBarTitle barTitle;
    private boolean killing;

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
        if (addToBackStack) t.addToBackStack(fragClass);
        t.commitNow();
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

    @Override
    public void finish() {
        if (!killing && getIntent().getBooleanExtra("appKill", false) && !isSuccess()) {
            killing = true;
            finishAffinity();
        }
        super.finish();
    }

    /**
     * Whether the result set so far is a success (RESULT_OK without "exception"); Activity keeps it without a
     * getter.
     */
    private boolean isSuccess() {
        try {
            Field code = Activity.class.getDeclaredField("mResultCode");
            Field data = Activity.class.getDeclaredField("mResultData");
            code.setAccessible(true);
            data.setAccessible(true);
            Intent result = (Intent) data.get(this);
            return code.getInt(this) == Activity.RESULT_OK && (result == null || !result.hasExtra("exception"));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
