package com.brareno.sns.exception;

import com.brareno.base.exception.PPException;
import com.brareno.sns.model.SnsProvider;

/**
 * An SNS login or logout that failed at the provider; the message names the provider.
 */
public class PPSnsException extends PPException {

    public static final int ERROR_CODE = 6;

    public PPSnsException(SnsProvider provider, String message) {
        super(ERROR_CODE, provider.name() + ": " + message);
    }

    public PPSnsException(SnsProvider provider, String message, Throwable throwable) {
        super(ERROR_CODE, provider.name() + ": " + message, throwable);
    }
}
