package com.brareno.member.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;
import com.brareno.network.request.PPRequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several requests sent as one (POST /composite, param "requests": name, method, path and params of each); the
 * answer holds each one's answer under its name, read as that request reads it. The first refused one fails the whole.
 */
public class PPRequestComposite extends PPRequestBase<Map<String, Object>> {

    private final Map<String, PPRequest> requests;

    public PPRequestComposite(Map<String, PPRequest> requests) {
        super(HttpScheme.HTTPS, HttpMethod.POST, "/composite", null);
        this.requests = requests;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, PPRequest> request : requests.entrySet()) {
            Map<String, Object> one = new HashMap<>();
            one.put("name", request.getKey());
            one.put("method", request.getValue().getHttpMethod().name());
            one.put("path", request.getValue().getApiPath());
            one.put("params", request.getValue().getParamMap());
            list.add(one);
        }
        addParam("requests", PPGsonManager.getInstance().toJson(list));
    }

    /**
     * The headers of every request (such as the access token).
     */
    @Override
    public Map<String, Object> getHeaders() {
        for (PPRequest request : requests.values()) {
            Map<String, Object> headers = request.getHeaders();
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                addHeader(header.getKey(), header.getValue());
            }
        }
        return super.getHeaders();
    }

    @Override
    public Object parseResponse(String body) throws PPException {
        JsonObject answers = PPGsonManager.getInstance().fromJson(body, JsonObject.class).getAsJsonObject("result");
        Map<String, Object> results = new HashMap<>();
        for (Map.Entry<String, PPRequest> request : requests.entrySet()) {
            JsonElement answer = answers.get(request.getKey());
            results.put(request.getKey(), request.getValue().parseResponse(String.valueOf(answer)));
        }
        return results;
    }
}
