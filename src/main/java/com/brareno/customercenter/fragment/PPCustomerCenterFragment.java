package com.brareno.customercenter.fragment;

import android.os.Bundle;
import android.view.View;

import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.base.fragment.PPWebFragment;
import com.brareno.base.util.PPJsonUtil;
import com.brareno.customercenter.internal.PPWebViewInterface;
import com.brareno.network.util.PPUriUtil;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * 고객센터 웹 페이지 (arg "bundle": the game's JSON, sent to the page with the app and the member's token). The page
 * closes it with PPAndroidInterface.close().
 */
public class PPCustomerCenterFragment extends PPWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = PPJsonUtil.convertJSONString(requireArguments().getString("bundle"));
        params.put("app_id", PPApp.getAppId());
        params.put("access_token", PPAuth.Factory.getInstance().getAccessToken());
        address = PPUriUtil.makeWebUrl("/customercenter") + "?" + PPUriUtil.appendUrlParam(params);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.addJavascriptInterface(new PPWebViewInterface(requireActivity(), webView), "PPAndroidInterface");
    }
}
