package com.brareno.network.exception;

import com.brareno.base.exception.PPException;

/**
 * The server could not be reached or its answer could not be read.
 */
public class PPNetworkException extends PPException {

    public static final int ERROR_CODE = 4;

    public PPNetworkException(Throwable cause) {
        super(ERROR_CODE, cause);
    }
}
