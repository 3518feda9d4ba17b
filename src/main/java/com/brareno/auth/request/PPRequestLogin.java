/*
 * A login request that adds the app and device details to its parameters each time getParamMap
 * runs: app key, device udid, OS release, locale, rooted flag, a fixed app version and API version
 * "2". The base class then returns the combined map.
 */
package com.brareno.auth.request;

import android.os.Build;

import com.brareno.app.PPApp;
import com.brareno.app.request.PPRequestApp;
import com.brareno.device.PPDevice;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;

import java.lang.reflect.Type;
import java.util.Map;

public class PPRequestLogin<T> extends PPRequestApp<T> {

    private static final String PARAM_VALUE_API_VERSION = "2";

    private static final String PARAM_NAME_UDID = "udid";
    private static final String PARAM_NAME_OS_VER = "os_ver";
    private static final String PARAM_NAME_LOCALE = "locale";
    private static final String PARAM_NAME_JAILBREAK = "jailbreak_yn";
    private static final String PARAM_NAME_APP_VER = "app_ver";
    private static final String PARAM_NAME_APP_KEY = "app_key";
    private static final String PARAM_NAME_API_VERSION = "version";

    public PPRequestLogin(HttpScheme httpScheme, HttpMethod httpMethod, String apiPath, Type responseType) {
        super(httpScheme, httpMethod, apiPath, responseType);
    }

    /**
     * Adds the app and device parameters sent with every login request.
     */
    @Override
    public Map<String, Object> getParamMap() {
        // These parameters are added on every call, so they reflect the device state at the moment
        // the map is read.
        addParam(PARAM_NAME_APP_KEY, PPApp.getAppKey());
        addParam(PARAM_NAME_UDID, PPDevice.Factory.getInstance().getUdid());
        addParam(PARAM_NAME_OS_VER, Build.VERSION.RELEASE);
        addParam(PARAM_NAME_LOCALE, PPDeviceUtil.getLocale());
        // A rooted device is reported as "Y", any other as "N".
        addParam(PARAM_NAME_JAILBREAK, PPDeviceUtil.isRootedDevice() ? "Y" : "N");
        // The app version is sent as the literal "1.0" rather than read from the installed
        // package.
        addParam(PARAM_NAME_APP_VER, "1.0");
        addParam(PARAM_NAME_API_VERSION, PARAM_VALUE_API_VERSION);

        return super.getParamMap();
    }

}
