/*
 * Builds authenticated HTTPS POST requests to the eula endpoints and hands them to PPNetwork,
 * which delivers the parsed payload to the caller's callback. Each request carries
 * platform_cd=ANDROID, and the TypeToken given to each request sets the type its JsonResult body
 * is parsed into. The class holds only static methods and cannot be instantiated.
 */
package com.brareno.eula.api;

import com.google.gson.reflect.TypeToken;
import com.brareno.app.PPApp;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.base.callback.PPCallback;
import com.brareno.eula.api.model.PolicyStatus;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;

/**
 * eula
 */
public class PPEulaApi {
    private PPEulaApi() {
    }

    /**
     * [기본] 서비스의 사용자 개인정보 수집·이용 및 연동 게임에 대한 이용약관 동의 여부를 가져옵니다.
     */
    public static void requestEulaState(PPCallback<PolicyStatus> apiCallback) {
        // The anonymous TypeToken subclass keeps the generic type JsonResult<PolicyStatus>, which
        // erasure would otherwise lose, so the response parses into PolicyStatus.
        PPRequest request = new PPRequestAuth<>(
                HttpScheme.HTTPS, HttpMethod.POST, "/eula/3/status",
                new TypeToken<JsonResult<PolicyStatus>>() {}.getType());

        request.addParam("platform_cd", "ANDROID");

        PPNetwork.requestCallback(request, apiCallback);
    }

    /**
     * [기본/로그인] 광고성 정보 수신 동의 정보를 저장합니다.
     */
    public static void registerAdvertisePolicy(boolean adTermsAgree, boolean adNightAgree, PPCallback<Boolean> apiCallback) {
        PPRequest request = new PPRequestAuth<>(
                HttpScheme.HTTPS, HttpMethod.POST, "/eula/{appId}/agree",
                new TypeToken<JsonResult<Boolean>>() {}.getType());

        request.addParam("platform_cd", "ANDROID");
        // The path holds an {appId} placeholder, and the app id is also added as a parameter under
        // that same name.
        request.addParam("appId", PPApp.getAppId());
        // Booleans become "Y"/"N" strings, so for example (true, false) sends ad_terms_agree_yn=Y
        // and ad_night_agree_yn=N.
        request.addParam("ad_terms_agree_yn", adTermsAgree ? "Y" : "N");
        request.addParam("ad_night_agree_yn", adNightAgree ? "Y" : "N");

        PPNetwork.requestCallback(request, apiCallback);
    }
}
