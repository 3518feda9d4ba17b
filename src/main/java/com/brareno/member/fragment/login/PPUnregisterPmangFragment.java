package com.brareno.member.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.fragment.PPWebFragment;
import com.brareno.base.util.PPWebViewUtil;
import com.brareno.customercenter.internal.PPWebViewInterface;
import com.brareno.network.util.PPUriUtil;
import com.brareno.purchase.PPPurchaseConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PPUnregisterPmangFragment extends PPWebFragment {
    private final PPAuth auth = PPAuth.Factory.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The address is built in onCreate, before any view exists.
        address = PPUriUtil.makeWebUrl("/accounts/unregister/request");

        HashMap<String, Object> params = new HashMap<>();

        params.put("access_token", auth.getAccessToken());
        params.put("app_id", PPApp.getAppId());
        params.put("app_ver", PPApp.getAppVersionName());
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("locale", Locale.getDefault());
        params.put("store_cd", PPPurchaseConfig.getStore().name());
        params.put("device_name", Build.MODEL);
        params.put("platform_cd", "ANDROID");

        address += "?" + PPUriUtil.appendUrlParam(params);

        // the query carries the access token, so only the base url is logged
        logger.d("UnregisterPmang : %s", address.substring(0, address.indexOf('?')));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After a state restore, the bridge and keyboard setting are not added again.
        if (savedInstanceState != null) return;

        PPWebViewInterface ppwvi = new PPWebViewInterface(requireActivity(), webView);

        // Page script reaches ppwvi under the name "PPAndroidInterface".
        webView.addJavascriptInterface(ppwvi, "PPAndroidInterface");
        PPWebViewUtil.setKeyboardNotOverlay(requireActivity());
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("brareno://")) {
            Map<String, String> params = PPUriUtil.parseUrlParams(url);

            if ("true".equals(params.get("close"))) {
                String result = params.get("result");

                if ("OK".equals(result)) {
                    onSuccess();
                } else if ("CANCEL".equals(result)) {
                    onFail(new PPCancelException());
                }
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }



    private void onSuccess() {
        logger.d("Unregister Pmang Success");

        setResult(Activity.RESULT_OK, new Intent().putExtra("value", true));

        finish();
    }
}
