package com.brareno.member.fragment.transform;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.api.PPLoginApi;

/**
 * 계정 통합 (the person holds accounts, fewer than the limit): the guest keeps its game in one of them, listed, or
 * in another ID or SNS account.
 */
public class PPMergeTransformFragment extends PPTransformAbstractFragment {

    @Override
    public String getTitle() {
        return getString(R.string.pp_login_merge);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.pp_tv_approve_exceeded_guide)).setText(R.string.pp_login_merge_guide);
    }

    @Override
    protected PPWorkTask<?, ?> requestLogin(String id, String passwd, String captcha, PPCallback<LoginResult> callback) {
        return PPLoginApi.requestLoginMerge(id, passwd, captcha, callback);
    }
}
