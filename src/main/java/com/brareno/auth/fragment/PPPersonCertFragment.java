/*
 * Builds the identity-certification page address from the fragment arguments and the current
 * login. It then watches the page's navigations for the closing brareno: URL and turns that URL's
 * result into the screen's outcome. Every other URL goes to the web fragment's own handling.
 */
package com.brareno.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.fragment.PPWebFragment;
import com.brareno.network.exception.PPApiException;
import com.brareno.network.util.PPUriUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 본인인증 화면. The page ends with "brareno://cert?close=true&result=OK" (or CANCEL, or an error result
 * with its msg).
 */
public class PPPersonCertFragment extends PPWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty certUrl argument wins; an empty or missing one falls back to the platform's
        // cert page.
        address = requireArguments().getString("certUrl");
        if (TextUtils.isEmpty(address)) {
            address = PPUriUtil.makeWebUrl("/members/cert");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("state", requireArguments().getString("state"));
        params.put("event_code", requireArguments().getString("event_code"));
        params.put("app_id", PPApp.getAppId());
        params.put("access_token", PPAuth.Factory.getInstance().getAccessToken());
        // The params join with & when the address already has a query, and with ? otherwise. For
        // example, a certUrl of ".../cert?x=1" gets "&state=...", while the default page gets
        // "?state=...".
        address += (address.contains("?") ? "&" : "?") + PPUriUtil.appendUrlParam(params);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        Map<String, String> params = PPUriUtil.parseUrlParams(url);
        // Both conditions must hold. A brareno: URL without close=true, or close=true on another
        // scheme, falls through to the default handling.
        if (url.startsWith("brareno:") && "true".equals(params.get("close"))) {
            String result = params.get("result");
            if ("OK".equals(result)) {
                // certified: closing no longer ends the app. No "value": the caller's callback takes Void
                requireActivity().getIntent().putExtra("appKill", false);
                setResult(Activity.RESULT_OK);
                finish();
            } else if ("CANCEL".equals(result)) {
                onFail(new PPCancelException());
            } else {
                // Any result other than OK or CANCEL becomes an API failure carrying the result
                // text and the page's msg.
                onFail(new PPApiException(result, params.get("msg")));
            }
            // Returning true keeps the WebView from loading the brareno: URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
