package com.kakao.unity3d;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kakao.network.ErrorResult;
import com.kakao.network.exception.ResponseStatusError;
import com.kakao.unity3d.response.ErrorResponse;
import com.kakao.unity3d.response.ResponseBase;
import com.kakao.usermgmt.response.model.UserProfile;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Static state and helpers that send callback results to the Unity object "Kakao" through
 * UnitySendMessage.
 */
public class KakaoContext {

    /**
     * Canned errors built locally instead of from a server response. They report HTTP status 200
     * with an SDK error code from Constants.ResponseCode.
     */
    protected static final ResponseStatusError notKakaoTalkUser = new ResponseStatusError("Not Kakao talk user") {
        @Override
        public String getErrorMsg() {
            return "Not Kakao talk user";
        }

        @Override
        public int getHttpStatusCode() {
            return 200;
        }

        @Override
        public int getErrorCode() {
            return Constants.ResponseCode.NOT_KAKAO_TALK_USER;
        }
    };

    protected static final ResponseStatusError notSignedUpError = new ResponseStatusError("Not Signed Up") {
        @Override
        public String getErrorMsg() {
            return "Not Signed Up";
        }

        @Override
        public int getHttpStatusCode() {
            return 200;
        }

        @Override
        public int getErrorCode() {
            return Constants.ResponseCode.NOT_SIGNED_UP;
        }
    };

    protected static final ResponseStatusError notKakaoStoryUser = new ResponseStatusError("Not Kakao story user") {
        @Override
        public String getErrorMsg() {
            return "Not Kakao story user";
        }

        @Override
        public int getHttpStatusCode() {
            return 200;
        }

        @Override
        public int getErrorCode() {
            return Constants.ResponseCode.NOT_KAKAO_STORY_USER;
        }
    };

    public static final String KAKAO_OBJECT = "Kakao";
    public static final String KAKAO_OBJECT_METHOD = "OnEvent";
    /**
     * Large messages arrive as zero or more Append chunks followed by exactly one End chunk. The
     * Unity side must join them in order.
     */
    public static final String KAKAO_OBJECT_METHOD_LONG_APPEND = "OnEventLong_Append";
    public static final String KAKAO_OBJECT_METHOD_LONG_END = "OnEventLong_End";

    static UserProfile sUserProfile;
    private static Gson GSON = new Gson();

    /**
     * getApplicationContext dereferences this, so it must be set before that call.
     */
    static Activity sMainActivity;
    static Activity sCurrentActivity;

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = activity;
    }

    public static Application getApplicationContext() {
        return sMainActivity.getApplication();
    }

    /**
     * Sends "method:json". Text of 256 characters or less goes to OnEvent in one call. Anything
     * longer is split by _unityMessage_Long.
     */
    protected static void unityMessage(String method, ResponseBase object) {
        StringBuilder builder = new StringBuilder();
        builder.append(method).append(Constants.SPLIT_PREFIX).append(GSON.toJson(object));

        // longer messages are sent to Unity in chunks
        if (builder.length() > 256) {
            _unityMessage_Long(builder, 256);
        } else {
            UnityPlayer.UnitySendMessage(KAKAO_OBJECT,
                    KAKAO_OBJECT_METHOD,
                    builder.toString());
        }
    }

    protected static void unityErrorMessage(String method, ErrorResult errorResult) {
        ErrorResponse errorResponse;
        // A null result is still reported to Unity, as UNKNOWN (1000).
        if (errorResult != null) {
            errorResponse = new ErrorResponse(errorResult);
        } else {
            errorResponse = new ErrorResponse(Constants.ResponseCode.UNKNOWN,
                    "Unknown error.");
        }
        unityMessage(method, errorResponse);
    }

    protected static void unityNotSignUpMessage(String method) {
        ErrorResult errorResult = new ErrorResult(notSignedUpError);
        ErrorResponse errorResponse = new ErrorResponse(errorResult);
        unityMessage(method, errorResponse);
    }

    protected static void unityNotKakaoTalkUserMessage(String method) {
        ErrorResult errorResult = new ErrorResult(notKakaoTalkUser);
        ErrorResponse errorResponse = new ErrorResponse(errorResult);
        unityMessage(method, errorResponse);
    }

    protected static void unityNotKakaoStoryUserMessage(String method) {
        ErrorResult errorResult = new ErrorResult(notKakaoStoryUser);
        ErrorResponse errorResponse = new ErrorResponse(errorResult);
        unityMessage(method, errorResponse);
    }

    /**
     * Splits sb into chunks of at most maxSize chars. Example: 600 chars with maxSize 256 gives
     * Append [0,256), Append [256,512), End [512,600).
     */
    private static void _unityMessage_Long(StringBuilder sb, int maxSize) {
        int len = sb.length();

        // With maxSize 1, stepping back over a surrogate could make an empty chunk and the loop
        // would never advance. Empty input sends nothing, not even End.
        if (len <= 0 || maxSize < 2) {
            return;
        }

        int start, end;

        start = 0;
        end = maxSize;
        while (true) {
            // the rest fits into the last chunk
            if (end >= len) {
                UnityPlayer.UnitySendMessage(KAKAO_OBJECT,
                        KAKAO_OBJECT_METHOD_LONG_END,
                        sb.substring(start, len));
                break;
            }

            // don't split a surrogate pair between two chunks
            if (Character.isLowSurrogate(sb.charAt(end))) {
                -- end;
            }

            UnityPlayer.UnitySendMessage(KAKAO_OBJECT,
                    KAKAO_OBJECT_METHOD_LONG_APPEND,
                    sb.substring(start, end));

            start = end;
            end += maxSize;
        }
    }

    /**
     * Parses a flat JSON object into string pairs. A null json returns null. The TypeToken keeps
     * the generic Map type for Gson.
     */
    public static Map<String, String> JsonToProperties(String json) {
        if (json == null) return null;
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        return GSON.fromJson(json, type);
    }
}
