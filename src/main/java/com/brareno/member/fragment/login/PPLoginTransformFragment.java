package com.brareno.member.fragment.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.api.PPLoginApi;
import com.brareno.member.fragment.transform.PPTransformAbstractFragment;

/**
 * 계정 전환 (no account of the person yet): the guest keeps its game in an ID it logs in to or signs up, or in
 * an SNS account.
 */
public class PPLoginTransformFragment extends PPTransformAbstractFragment {

    @Override
    public String getTitle() {
        return getString(R.string.pp_login_transform);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.pp_tv_approve_exceeded_guide)).setText(R.string.pp_login_transform_guide);
    }

    @Override
    protected PPWorkTask<?, ?> requestLogin(String id, String passwd, String captcha, PPCallback<LoginResult> callback) {
        return PPLoginApi.requestLoginMerge(id, passwd, captcha, callback);
    }
}
