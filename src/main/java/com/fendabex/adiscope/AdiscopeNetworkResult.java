/*
 * Integer codes for a network result: fail, success, timeout and no fill.
 */
package com.fendabex.adiscope;

public class AdiscopeNetworkResult {
    public static int RESULT_COMMON_FAIL = 0;
    public static int RESULT_SUCCESS = 1;
    public static int RESULT_TIME_OUT = 2;
    public static int RESULT_NO_FILL = 3;
}
