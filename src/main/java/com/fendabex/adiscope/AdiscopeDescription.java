/*
 * Holds the message texts used to describe ad loading, showing, setup and server failures as
 * public static strings, plus two helpers that format network-error and timeout details. Constants
 * ending in ": " are prefixes that a caller completes with a detail such as an id or an exception
 * text. AdiscopeError takes several of these texts as the descriptions of its predefined errors.
 */
package com.fendabex.adiscope;

import android.text.TextUtils;

public class AdiscopeDescription {
    /**
     * These fields are not final, so any code can replace a text at runtime; AdiscopeError reads
     * the ones it uses once, when its own constants are initialized, so a later change does not
     * reach them.
     */
    public static String NETWORK_NOT_FOUND = "Not Found Adiscope Network Adapter";
    public static String INTERNAL_ERROR = "Internal error";
    public static String MEDIATION_ERROR = "3rd party mediation network error";
    public static String INITIALIZE_ERROR = "mediaId/mediaSecret must be valid";
    public static String SERVER_SETTING_ERROR = "Server settings are incorrect";
    public static String NETWORK_ERROR = "There is a network problem";
    public static String NO_FILL = "no more to ads show";
    public static String INVALID_REQUEST = "The request is invalid";
    public static String TIME_LIMIT = "It was time-limited";
    public static String ALREADY_LOADING = "Load api called while performing an load process";
    public static String GOOGLE_FAMILY_ERROR = "It is not available because of Google Family Policy";
    public static String TIME_OUT = "time_out";

    public static String ADISCOPE_LOAD_EXCEPTION = "Adiscope Load Exception : ";
    public static String ADISCOPE_SHOW_EXCEPTION = "Adiscope Show Exception : ";
    public static String IRONSOURCE_LOAD_FAILED = "IronSource Video Load Fail";
    public static String ADCOLONY_LOAD_FAILED = "adcolony onRequestNotFilled zone id : ";
    public static String TAPJOY_NOT_AVAILABLE = "TapJoy Content Not Available";
    public static String TAPJOY_NOT_READY_CONTENT = "TapJoy Content Not Ready Content";

    public static String NETWORK_INITIALIZATION_FAILED = "network initialization failed : ";
    public static String UNIT_INFO_INACTIVE = "UnitInfo Inactive";
    public static String UNIT_INFO_IS_NOT_LIVE = "UnitInfo is not live";

    public static String UNIT_INFO_CLIENT_ERROR = "UnitInfo client error";
    public static String UNIT_INFO_SERVER_ERROR = "UnitInfo server error";
    public static String MEDIA_INFO_CLIENT_ERROR = "MediaInfo client error";
    public static String MEDIA_INFO_SERVER_ERROR = "MediaInfo server error";

    public static String UNIT_INFO_FAILURE = "UnitInfo response failure : ";
    public static String MEDIA_INFO_FAILURE = "MediaInfo response onFailure : ";
    public static String MEDIA_INFO_BODY_EMPTY = "MediaInfo body empty";
    public static String NOT_EXIST_IDFA = "IDFA value is invalid";
    public static String NETWORK_TIME_OUT = "Network Time out";

    public static String BID_REQUEST_BODY_EMPTY = "bid list empty";

    public static String NETWORK_LOAD_PLACEMENT_EMPTY = "network load placement empty";
    public static String LOAD_FAILED = "Ad wasn't ready";
    public static String NOT_LOADED_TO_SHOW = "Show called before load";
    public static String NO_MORE_ITEM = "No More Items To Load";
    public static String NOT_LOADED_ITEM = "not loaded item or expired loaded item";
    public static String SHOW_CALLED_BEFORE_LOAD = "Show called before load";

    public static String INVALID_ADID = "ADID value is invalid";
    public static String ADID_IS_NOT_AVAILABLE = "adid value is available";

    /**
     * Builds a one-line description from a network message and an error code. TextUtils.isEmpty
     * treats null and "" alike, so either one is written as the word null. Example: message "no
     * fill" with code "3" gives "Error Message : no fill, errorCode : 3", and message "x" with a
     * null code gives "Error Message : x, errorCode : null".
     */
    public static String getNetworkDescription(String message, String errCode) {
        String description = "";

        if (!TextUtils.isEmpty(message)) {
            description += "Error Message : " + message;
        } else {
            description += "" + "Error Message : null ,";
        }

        if (!TextUtils.isEmpty(errCode)) {
            description += ", errorCode : " + errCode;
        } else {
            description += ", errorCode : " + null;
        }

        return description;
    }

    /**
     * Writes the timeout value exactly as given, with no unit added; 5000 gives "clientTimeout :
     * 5000".
     */
    public static String getTimeOutDescription(int clientTimeout){
        return "clientTimeout : " + clientTimeout;
    }
}
