package com.kakao.friends.response.model;

import com.kakao.network.response.ResponseBody;

import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's friend, read from JSON under the names that the bridge hands Unity, so that a friend
 * Unity got can come back. A relation the list did not tell (isTalkFriend / isStoryFriend absent) is not available.
 */
public class FriendInfo {
    public static class NotAbailableOperationException extends RuntimeException {
        public NotAbailableOperationException(String message) {
            super(message);
        }
    }

    private final JSONObject json;

    public FriendInfo(ResponseBody body) {
        json = body.getJson();
    }

    public String getUUID() {
        return json.optString("uuid", null);
    }

    public long getId() {
        return json.optLong("userId");
    }

    public long getServiceUserId() {
        return json.optLong("serviceUserId");
    }

    public boolean isAppRegistered() {
        return json.optBoolean("isAppRegistered");
    }

    public String getProfileNickname() {
        return json.optString("profileNickname", null);
    }

    public String getProfileThumbnailImage() {
        return json.optString("profileThumbnailImage", null);
    }

    public String getTalkOs() {
        return json.optString("talkOs", null);
    }

    public boolean isAllowedMsg() {
        return json.optBoolean("isAllowedMsg");
    }

    public boolean isTalkFriend() {
        return relation("isTalkFriend");
    }

    public boolean isStoryFriend() {
        return relation("isStoryFriend");
    }

    private boolean relation(String name) {
        if (!json.has(name)) {
            throw new NotAbailableOperationException(name + " is not known from this list");
        }
        return json.optBoolean(name);
    }
}
