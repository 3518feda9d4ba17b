/*
 * Shows the game-service terms page in a web view and turns its consent link into stored local
 * agreement. onCreate builds the page request: a logged-in user's credentials go in a POST body,
 * and a logged-out user gets the app id in the path and the parameters in the query.
 * shouldOverrideUrlLoading takes over every navigation. On the agree link it stores all three
 * policies plus the ad choices with today's date, returns RESULT_OK and closes the screen. It
 * opens any other link in an inner view. A back press by a logged-out user asks before exiting.
 */
package com.brareno.eula.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brareno.R;
import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.base.fragment.PPWebFragment;
import com.brareno.base.util.PPDateUtil;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.base.util.PPWebUtil;
import com.brareno.device.PPDevice;
import com.brareno.eula.PPEula;
import com.brareno.eula.PPEulaConfig;
import com.brareno.eula.internal.PPEulaImpl;
import com.brareno.network.util.PPUriUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 게임 서비스 이용약관 동의 화면을 표시합니다.
 */
public class PPPublishPolicyFragment extends PPWebFragment {
    private final PPAuthImpl auth = (PPAuthImpl)PPAuth.Factory.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        address = PPUriUtil.makeApiUrl("/eula/9/game");

        HashMap<String, Object> data = new HashMap<>();
        data.put("result_scheme_ver", 2);
        data.put("platform_cd", "ANDROID");
        // Taken from the cached config, so it is "N" when PPEulaConfig was never applied with a
        // value.
        data.put("use_ad_night", PPEulaConfig.useMarketingNight() ? "Y" : "N");

        if (auth.isLogin()) {
            // 로그인 상태에서는 인증 정보를 POST 데이터로 전달
            data.put("udid", PPDevice.Factory.getInstance().getUdid());
            data.put("access_token", auth.getAccessToken());

            // The same parameters, encoded as a URL-style query string and then as UTF-8 bytes,
            // become the POST body, and the address keeps no app id segment.
            postData = PPUriUtil.appendUrlParam(data).getBytes(StandardCharsets.UTF_8);

            logger.d("publisher policy (game service policy) : %s", address);
        } else {
            // For example, app id 7 yields ".../eula/9/game/7?" followed by the four parameters,
            // whose order follows the HashMap and is not fixed.
            address = address + "/" + PPApp.getAppId();
            address = address + "?" + PPUriUtil.appendUrlParam(data);

            logger.d("publisher policy (game service policy) : %s", address);
        }
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Map<String, String> map = PPUriUtil.parseUrlParams(url);

        // Only a brareno: URL with link=agree counts as consent. Every other URL, including
        // other brareno: links, opens in a separate inner view.
        if (url.startsWith("brareno:") && "agree".equals(map.get("link"))) {
            PPEulaImpl eula = (PPEulaImpl)PPEula.Factory.getInstance();

            eula.setAgreeAllPolicy(true);
            // Any value other than exactly "Y", including a missing parameter, stores false. The
            // night choice is read from the isNight parameter.
            eula.setAgreeAdvertise("Y".equals(map.get("ad_terms_agree")), "Y".equals(map.get("isNight")),
                    PPDateUtil.getTodayDay());

            // openPublishPolicy's wrapped callback discards this value and reports null to its
            // caller.
            setResult(Activity.RESULT_OK, new Intent().putExtra("value", true));
            finish();
        } else {
            final String title = map.get("title");

            if (TextUtils.isEmpty(title)) {
                PPWebUtil.openUrlInnerView(context, url);
            } else {
                PPWebUtil.openUrlInnerTitleView(context, title, url);
            }
        }

        // Returning true for every URL means the web view itself never navigates away from the
        // terms page.
        return true;
    }

    // 비로그인 상태에서 뒤로가기 시 종료 확인 다이얼로그 표시
    @Override
    public boolean isBackPressed() {
        // A logged-in user gets no dialog. False is returned in both branches, and only confirming
        // with the positive button reports failure through onFail(null).
        if (!auth.isLogin()) {
            PPDialogUtil.makeConfirmWithCancelDialog(context, getString(R.string.pp_app_exit_message),
                R.string.pp_btn_exit, (dialog, which) -> {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        onFail(null);
                    }
                });
        }

        return false;
    }
}
