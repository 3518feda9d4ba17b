package com.brareno.auth.request.api.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

/**
 * A JSON object of no fixed model, kept as text so that it travels with a Serializable LoginResult.
 */
public class JsonObjectWrapper implements Serializable {
    private String json;

    public JsonObject getJsonObject() {
        return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    public void setJsonObject(JsonObject jsonObject) {
        json = jsonObject == null ? null : jsonObject.toString();
    }
}
