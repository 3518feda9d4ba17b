/*
 * Pairs any single result value with the HTTP status, for calls that need no dedicated response
 * type.
 */
package com.kakao.unity3d.response;

public class GeneralResponse<T> extends ResponseBase {
    public final T result;

    public GeneralResponse(T result, int httpStatus) {
        super(httpStatus);
        this.result = result;
    }
}
