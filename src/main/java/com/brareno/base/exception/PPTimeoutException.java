/*
 * Failure for an operation that timed out: error code 3, default message "timeout".
 */
package com.brareno.base.exception;

public class PPTimeoutException extends PPException {

    public static final int ERROR_CODE = 3;

    public PPTimeoutException() {
        this("timeout");
    }

    public PPTimeoutException(String message) {
        super(ERROR_CODE, message);
    }
}
