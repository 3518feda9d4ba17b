/*
 * A request type that sends the current access token as the "access_token" header every time
 * headers are read. When a response carries the access-token error code, it logs out through
 * PPAuthImpl before handing the error to the base class.
 */
package com.brareno.auth.request;

import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.exception.model.ErrorCode;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequestBase;

import java.lang.reflect.Type;
import java.util.Map;

public class PPRequestAuth<T> extends PPRequestBase<T> {

    private static final String HEADER_NAME_ACCESS_TOKEN = "access_token";

    private final PPAuthImpl auth;

    public PPRequestAuth(HttpScheme httpScheme, HttpMethod httpMethod, String apiPath, Type responseType) {
        super(httpScheme, httpMethod, apiPath, responseType);
        // The cast requires the factory instance to be a PPAuthImpl; anything else throws
        // ClassCastException as soon as the request is constructed.
        this.auth = (PPAuthImpl) PPAuth.Factory.getInstance();
    }

    /**
     * Logs out when the server rejects the access token.
     */
    @Override
    protected Exception handleResponseError(JsonResult<?> jsonResult) {
        if (jsonResult.getResultCode().equals(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code)) {
            auth.logout();
        }
        return super.handleResponseError(jsonResult);
    }

    @Override
    public Map<String, Object> getHeaders() {
        // The token is read when headers are built, not when the request is constructed, so a
        // newer login's token is picked up. After logout the value may be null.
        this.addHeader(HEADER_NAME_ACCESS_TOKEN, auth.getAccessToken());
        return super.getHeaders();
    }

}
