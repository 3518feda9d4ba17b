/*
 * Failure for a canceled operation: error code 1, default message "canceled"; PPWorkTask.finish
 * sends it after cancel.
 */
package com.brareno.base.exception;

public class PPCancelException extends PPException {

    public static final int ERROR_CODE = 1;

    public PPCancelException() {
        this("canceled");
    }

    public PPCancelException(String message) {
        super(ERROR_CODE, message);
    }
}
