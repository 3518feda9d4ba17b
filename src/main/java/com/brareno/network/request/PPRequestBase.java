package com.brareno.network.request;

import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;

import java.lang.reflect.Type;

/**
 * An API request, never answered from the HTTP cache.
 */
public class PPRequestBase<T> extends PPRequest<T> {

    public PPRequestBase(HttpScheme httpScheme, HttpMethod httpMethod, String apiPath, Type responseType) {
        super(httpScheme, httpMethod, apiPath, responseType, false);
    }
}
