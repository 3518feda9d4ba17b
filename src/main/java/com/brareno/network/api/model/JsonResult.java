/*
 * Envelope of every API answer, which Gson fills according to PPRequest's response type; result is
 * the payload on success, and errorParams holds extra error details.
 */
package com.brareno.network.api.model;

import java.util.Map;

/**
 * API 응답: {"result_code":"0000","result_msg":..,"result":..,"error_params":{..}}
 */
public class JsonResult<T> {
    public static final String SUCCESS = "0000";

    private String resultCode;
    private String resultMsg;
    private T result;
    private Map<String, Object> errorParams;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public T getResult() {
        return result;
    }

    public Map<String, Object> getErrorParams() {
        return errorParams;
    }

    /**
     * A null result_code, or any code other than "0000", counts as failure.
     */
    public boolean isSuccess() {
        return SUCCESS.equals(resultCode);
    }
}
