/*
 * Error for an answer whose result_code is not success, as made by PPRequest.handleResponseError:
 * it keeps the server's result_code, message and error params, and adds them to the JSON error
 * value from the base class.
 */
package com.brareno.network.exception;

import com.google.gson.JsonObject;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPGsonManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The server answered with an error result_code.
 */
public class PPApiException extends PPException {

    /**
     * Category code passed to PPException, separate from the server's own result_code string.
     */
    public static final int ERROR_CODE = 5;

    private final String resultCode;
    private final HashMap<String, Object> errorParams = new HashMap<>();

    public PPApiException(String resultCode, String resultMsg) {
        super(ERROR_CODE, resultMsg);
        this.resultCode = resultCode;
    }

    public PPApiException(String resultCode, String resultMsg, Map<String, Object> errorParams) {
        this(resultCode, resultMsg);
        // Copied into this exception's own map, so a null map leaves it empty and
        // getErrorMessageDetail never reads from null.
        if (errorParams != null) this.errorParams.putAll(errorParams);
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return mErrorMsg;
    }

    public Map<String, Object> getErrorParams() {
        return errorParams;
    }

    /**
     * The server's "message_detail" error param, else the result message.
     */
    public String getErrorMessageDetail() {
        Object detail = errorParams.get("message_detail");
        return detail == null ? mErrorMsg : detail.toString();
    }

    @Override
    public JsonObject getErrorValue() {
        JsonObject json = super.getErrorValue();
        json.addProperty("result_code", resultCode);
        json.add("error_params", PPGsonManager.getInstance().toJsonTree(errorParams));
        return json;
    }
}
