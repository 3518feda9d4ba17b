/*
 * Reports the outcome of an age-authentication dialog: the status's numeric value and the error
 * message, with responseCode set to success only for a SUCCESS status and to unknown for any
 * other.
 */
package com.kakao.unity3d.response;

import com.kakao.auth.AuthService;
import com.kakao.auth.callback.AccountErrorResult;
import com.kakao.unity3d.Constants;

public class ShowAgeAuthDialog extends ResponseBase{
    public final int authStatusCode;
    public final String errorMessage;
    /**
     * Factory for the success case, with no error message.
     */
    public static ShowAgeAuthDialog Success() {
        return new ShowAgeAuthDialog(AuthService.AgeAuthStatus.SUCCESS, null);
    }

    public ShowAgeAuthDialog(AccountErrorResult accountErrorResult) {
        this(accountErrorResult.getStatus(), accountErrorResult.getErrorMessage());
    }

    private ShowAgeAuthDialog(AuthService.AgeAuthStatus status, String errorMessage) {
        super(status == AuthService.AgeAuthStatus.SUCCESS ? Constants.ResponseCode.SUCCESS : Constants.ResponseCode.UNKNOWN);
        this.authStatusCode = status.getValue();
        this.errorMessage = errorMessage;
    }
}
