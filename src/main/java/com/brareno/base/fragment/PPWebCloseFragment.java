package com.brareno.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.brareno.R;

import org.jetbrains.annotations.NotNull;

/**
 * Web page with its own close button, which closes it as the back key does.
 */
public class PPWebCloseFragment extends PPWebFragment {

    @Override
    public int getContentLayout() {
        return R.layout.pp_frag_web_close;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.pp_btn_close).setOnClickListener(v -> onBackPressed());
    }
}
