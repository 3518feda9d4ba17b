package com.brareno.app.request;

import com.brareno.app.PPApp;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequestBase;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Request made in the app's name: it sends the app id, and no access token.
 */
public class PPRequestApp<T> extends PPRequestBase<T> {

    public PPRequestApp(HttpScheme httpScheme, HttpMethod httpMethod, String apiPath, Type responseType) {
        super(httpScheme, httpMethod, apiPath, responseType);
    }

    @Override
    public Map<String, Object> getHeaders() {
        addHeader("app_id", PPApp.getAppId());
        return super.getHeaders();
    }
}
