/*
 * Base for login screens driven by an AuthInfo passed in the arguments under "authInfo". It reads
 * authInfo in onCreate, uses the shared approve-exceeded layout, adds a password-reset link that
 * forwards the current arguments plus the typed email, and lists the PMANG ids in the id field's
 * dropdown. requireArguments throws if the fragment has no arguments.
 */
package com.brareno.member.fragment.transform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.base.model.PPArguBundle;
import com.brareno.member.api.model.AuthId;
import com.brareno.member.api.model.AuthInfo;
import com.brareno.member.fragment.PPPasswordResetFragment;
import com.brareno.member.fragment.login.PPLoginFragment;

public abstract class PPTransformAbstractFragment extends PPLoginFragment {
    protected AuthInfo authInfo;

    @Override
    protected int getContentLayout() {
        return R.layout.pp_frag_login_approve_exceeded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle params = requireArguments();

        // This is null if the key is absent; subclasses check it before use.
        authInfo = (AuthInfo) params.getSerializable("authInfo");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvResetPw = view.findViewById(R.id.pp_tv_reset_pw);

        // The existing arguments are copied, so authInfo travels on to the reset screen with
        // "email" added.
        tvResetPw.setOnClickListener(v -> addContent(PPPasswordResetFragment.class.getName(), new PPArguBundle(requireArguments()).putString("email", editId.getEditValue()).getBundle()));
    }

    @Override
    protected void setLastLoginId() {
        if (authInfo.getPmangids() != null && !authInfo.getPmangids().isEmpty()) {

            editId.getIconArrow().setVisibility(View.VISIBLE);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.pp_row_dropdown);

            editId.getAutoCompleteTextView().setAdapter(adapter);

            for (AuthId authId : authInfo.getPmangids()) {
                if ("PMANG".equals(authId.getSnsCd())) {
                    // Only ids with the "PMANG" code are offered; SNS-linked ids are left out.
                    adapter.add(authId.getPmangId());
                }
            }

            // With a threshold of 100, typing practically never opens the list, so the dropdown is
            // shown explicitly instead.
            editId.getAutoCompleteTextView().setThreshold(100);

            if (!adapter.isEmpty()) {
                // Posting to the main looper shows the dropdown after the current main-thread
                // work, including view setup, has finished.
                new Handler(Looper.getMainLooper()).post(() -> editId.getAutoCompleteTextView().showDropDown());
            }
        }
    }
}
