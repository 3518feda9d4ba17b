package com.brareno;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brareno.app.PPApp;
import com.brareno.base.PPBase;
import com.brareno.base.logger.PPLoggerImpl;
import com.brareno.base.util.PPJsonUtil;
import com.brareno.eula.PPEulaConfig;
import com.brareno.external.PPExternalConfig;
import com.brareno.network.PPNetwork;
import com.brareno.network.model.PPApiServer;
import com.brareno.purchase.PPPurchaseConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 설정. From one JSON object: "app_id", "app_key", "app_name" (default: the app's label), "api_server"
 * (REAL, STAGE, DEV), "api_url", "web_url" (default: api_url), "log_level" (android.util.Log level), and the
 * keys each module reads (PPEulaConfig, PPExternalConfig, PPPurchaseConfig).
 */
public class PPConfig {

    private final Builder builder;

    PPConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * Starts the SDK's storage if it is not yet started, then hands the settings to each part.
     */
    public void apply() {
        Context context = builder.context;
        Map<String, Object> map = builder.configMap;
        PPBase.Factory.getInstance().initialize(context);

        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed as a package: no version
        }
        Object appId = map.get("app_id");
        Object appName = map.get("app_name");
        PPApp.setApp(appId instanceof Number ? ((Number) appId).longValue() : 0, (String) map.get("app_key"),
                appName != null ? (String) appName : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                versionName);

        Object server = map.get("api_server");
        PPNetwork.setApiServer(server != null ? PPApiServer.valueOf((String) server) : PPApiServer.REAL,
                (String) map.get("api_url"), (String) map.get("web_url"));
        if (map.get("log_level") instanceof Integer) {
            PPLoggerImpl.setLogLevel((Integer) map.get("log_level"));
        }

        new PPEulaConfig.Builder().setConfigMap(map).build().apply();
        new PPExternalConfig.Builder().setConfigMap(map).build().apply();
        new PPPurchaseConfig.Builder().setConfigMap(map).build().apply();
    }

    public static class Builder {
        private final Context context;
        private final Map<String, Object> configMap = new HashMap<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public Builder setConfigJsonString(String json) {
            configMap.putAll(PPJsonUtil.convertJSONString(json));
            return this;
        }

        public PPConfig build() {
            return new PPConfig(this);
        }
    }
}
