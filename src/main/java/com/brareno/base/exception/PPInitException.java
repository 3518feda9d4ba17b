/*
 * Failure for use before initialization: error code 2, default message "not initialized".
 */
package com.brareno.base.exception;

public class PPInitException extends PPException {

    public static final int ERROR_CODE = 2;

    public PPInitException() {
        this("not initialized");
    }

    public PPInitException(String message) {
        super(ERROR_CODE, message);
    }
}
