package com.kakao.network.response;

import org.json.JSONObject;

/** Stand-in for the Kakao SDK's answer body: its JSON (the HTTP status it came with is not kept; nothing reads it). */
public class ResponseBody {
    private final JSONObject json;

    public ResponseBody(int status, JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
