package com.brareno.network.request;

import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.exception.PPApiException;
import com.brareno.network.exception.PPNetworkException;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call: a path whose {name} placeholders are filled from the params of that name, params (query for
 * GET, form body otherwise), headers, and the JsonResult type the answer is read as.
 */
public class PPRequest<T> {

    private final HttpMethod httpMethod;
    private final String apiPath;
    private final Type responseType;
    private final boolean useCaches;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, Object> headers = new HashMap<>();

    /**
     * @param httpScheme the scheme the API asks for; the request goes to the configured server address
     * @param useCaches whether the HTTP cache may answer (static resources such as the maintenance status)
     */
    public PPRequest(HttpScheme httpScheme, HttpMethod httpMethod, String apiPath, Type responseType, boolean useCaches) {
        this.httpMethod = httpMethod;
        this.apiPath = apiPath;
        this.responseType = responseType;
        this.useCaches = useCaches;
    }

    public PPRequest<T> addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public PPRequest<T> addHeader(String name, Object value) {
        headers.put(name, value);
        return this;
    }

    public Map<String, Object> getParamMap() {
        return params;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    /**
     * The path with each {name} replaced by the param of that name.
     */
    public String getApiPath() {
        String path = apiPath;
        for (Map.Entry<String, Object> param : getParamMap().entrySet()) {
            path = path.replace("{" + param.getKey() + "}", String.valueOf(param.getValue()));
        }
        return path;
    }

    /**
     * Reads the answer: the result on success, else the error that handleResponseError makes of it.
     */
    public Object parseResponse(String body) throws PPException {
        JsonResult<?> jsonResult;
        try {
            jsonResult = PPGsonManager.getInstance().fromJson(body, responseType);
        } catch (RuntimeException e) {
            throw new PPNetworkException(e);
        }
        if (jsonResult == null) throw new PPNetworkException(new IllegalStateException("empty answer"));
        if (jsonResult.isSuccess()) return jsonResult.getResult();
        Exception e = handleResponseError(jsonResult);
        throw e instanceof PPException ? (PPException) e : new PPException(-1, e);
    }

    protected Exception handleResponseError(JsonResult<?> jsonResult) {
        return new PPApiException(jsonResult.getResultCode(), jsonResult.getResultMsg(), jsonResult.getErrorParams());
    }
}
