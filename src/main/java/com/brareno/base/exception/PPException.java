/*
 * Runtime exception carrying an integer error code and a separate, changeable error message.
 * getMessage renders both as JSON, and subclasses add fields to the "value" object by overriding
 * getErrorValue.
 */
package com.brareno.base.exception;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class PPException extends RuntimeException implements Serializable {

    protected final int mErrorCode;
    protected String mErrorMsg;

    public PPException(int errorCode) {
        super();
        mErrorCode = errorCode;
        mErrorMsg = null;
    }

    /**
     * The message is copied from the cause, so a null throwable throws NullPointerException here.
     */
    public PPException(int errorCode, Throwable throwable) {
        super(throwable);
        mErrorCode = errorCode;
        mErrorMsg = throwable.getMessage();
    }

    public PPException(String errorMsg, Throwable throwable) {
        super(errorMsg, throwable);
        // -1 marks an exception that was built without an error code.
        mErrorCode = -1;
        mErrorMsg = errorMsg;
    }

    public PPException(int errorCode, String errorMsg) {
        super(errorMsg);
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public PPException(int errorCode, String errorMsg, Throwable throwable) {
        super(errorMsg, throwable);
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    /**
     * Overrides Throwable.getMessage, so logs and stack traces show JSON such as
     * {"response_code":900,"value":{"error_message":"Permission denied"}}. The JSON reads
     * mErrorMsg on each call, so it reflects any later setErrorMsg.
     */
    public String getMessage() {
        JsonObject toReturn = new JsonObject();
        toReturn.addProperty("response_code", mErrorCode);
        toReturn.add("value", getErrorValue());
        return toReturn.toString();
    }

    public JsonObject getErrorValue() {
        JsonObject toReturn = new JsonObject();
        toReturn.addProperty("error_message", mErrorMsg);
        return toReturn;
    }

}
