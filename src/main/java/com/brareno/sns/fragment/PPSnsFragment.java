/*
 * Base fragment for an SNS login or logout screen hosted in an activity. On first creation it
 * resolves the provider app id from a string resource, then calls initialize() and then run().
 * Subclasses report the outcome through onSuccess, onFail or onCancel. Each of these sets the host
 * activity's result and finishes it, carrying either a JSON string under "value" or a PPException
 * under "exception".
 */
package com.brareno.sns.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brareno.app.util.PPAppUtil;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.exception.PPInitException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.sns.model.SnsProvider;

import org.jetbrains.annotations.NotNull;

public abstract class PPSnsFragment extends Fragment {
    protected static final PPLogger logger = PPLoggerFactory.getLogger(PPSnsFragment.class);
    /**
     * Provider app id. It is read from resources on first creation and restored from saved state
     * after a recreation, and subclasses may rewrite it in initialize().
     */
    protected String mSnsAppId;

    public abstract SnsProvider getSnsProvider();

    protected abstract void initialize();

    protected abstract boolean run();

    protected abstract String getResourceAppId();

    /**
     * Looks up the string resource named by getResourceAppId. A null result makes onCreate fail
     * with PPInitException.
     */
    protected String getSnsAppId() {
        return PPAppUtil.getString(requireContext(), getResourceAppId());
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("snsAppId", mSnsAppId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation only the id is restored. initialize() and run() are not called again,
        // so the provider flow is not restarted.
        if (savedInstanceState != null) {
            mSnsAppId = savedInstanceState.getString("snsAppId");
        } else {
            mSnsAppId = getSnsAppId();
            // A missing id ends the screen through onFail before initialize() runs, so subclasses
            // can rely on a non-null mSnsAppId.
            if (mSnsAppId == null) {
                onFail(new PPInitException(String.format("Invalid %s App Id in strings.xml.xml, insert string %s", getSnsProvider().name(), getResourceAppId())));
                return;
            }
            initialize();
            run();
        }
    }

    /**
     * Finishes with RESULT_OK and the login info JSON under "value". The logout fragment passes
     * null here.
     */
    protected void onSuccess(String snsLoginInfo) {
        logger.d("onSuccess : " + snsLoginInfo);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("value", snsLoginInfo);
        requireActivity().setResult(Activity.RESULT_OK, resultIntent);
        requireActivity().finish();
    }

    /**
     * Failures finish with RESULT_CANCELED and the exception under "exception", the same shape
     * onCancel uses with a PPCancelException.
     */
    protected void onFail(PPException e) {
        Intent resultIntent = new Intent();
        logger.d("onFail : " + e.getErrorMsg());
        resultIntent.putExtra("exception", e);
        requireActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
        requireActivity().finish();
    }

    protected void onCancel() {
        logger.d("onCancel");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("exception", new PPCancelException());
        requireActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
        requireActivity().finish();
    }
}
