/*
 * Carries an error message with a code; the ErrorResult form uses the error code as responseCode
 * and keeps the HTTP status apart.
 */
package com.kakao.unity3d.response;

import com.kakao.network.ErrorResult;

public class ErrorResponse extends ResponseBase {

    public final String errorMessage;
    public final int httpStatus;

    public ErrorResponse(ErrorResult errorResult) {
        super(errorResult.getErrorCode());
        this.errorMessage = errorResult.getErrorMessage();
        this.httpStatus = errorResult.getHttpStatus();
    }

    public ErrorResponse(int responseCode, String errorMessage) {
        super(responseCode);
        this.errorMessage = errorMessage;
        // No HTTP status is known on this path, so it is set to 0.
        this.httpStatus = 0;
    }
}
