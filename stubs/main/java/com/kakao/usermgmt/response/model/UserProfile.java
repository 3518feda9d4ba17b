package com.kakao.usermgmt.response.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.auth.KakaoSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Stand-in for the Kakao SDK's user profile, with the device's cache of the last one. */
public class UserProfile {
    private final long id;
    private final String nickname;
    private final String thumbnailImagePath;
    private final String profileImagePath;
    private final String uuid;
    private final long serviceUserId;
    private final int remainingInviteCount;
    private final int remainingGroupMsgCount;
    private final Map<String, String> properties;

    public UserProfile(long id, String nickname, String thumbnailImagePath, String profileImagePath, String uuid, long serviceUserId,
                       int remainingInviteCount, int remainingGroupMsgCount, Map<String, String> properties) {
        this.id = id;
        this.nickname = nickname;
        this.thumbnailImagePath = thumbnailImagePath;
        this.profileImagePath = profileImagePath;
        this.uuid = uuid;
        this.serviceUserId = serviceUserId;
        this.remainingInviteCount = remainingInviteCount;
        this.remainingGroupMsgCount = remainingGroupMsgCount;
        this.properties = properties;
    }

    private static SharedPreferences cache() {
        return KakaoSDK.getAdapter().getApplicationContext().getSharedPreferences("kakao_session", Context.MODE_PRIVATE);
    }

    /** the profile saved last, or null */
    public static UserProfile loadFromCache() {
        String saved = cache().getString("user_profile", null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject j = new JSONObject(saved);
            Map<String, String> properties = new HashMap<>();
            JSONObject p = j.getJSONObject("properties");
            for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
                String key = keys.next();
                properties.put(key, p.getString(key));
            }
            return new UserProfile(j.getLong("id"), j.getString("nickname"), j.getString("thumbnail"), j.getString("profile"),
                    j.getString("uuid"), j.getLong("serviceUserId"), j.getInt("invites"), j.getInt("groupMsgs"), properties);
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveUserToCache() {
        try {
            JSONObject j = new JSONObject().put("id", id).put("nickname", nickname).put("thumbnail", thumbnailImagePath)
                    .put("profile", profileImagePath).put("uuid", uuid).put("serviceUserId", serviceUserId)
                    .put("invites", remainingInviteCount).put("groupMsgs", remainingGroupMsgCount)
                    .put("properties", new JSONObject(properties));
            cache().edit().putString("user_profile", j.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public String getUUID() {
        return uuid;
    }

    public long getServiceUserId() {
        return serviceUserId;
    }

    public int getRemainingInviteCount() {
        return remainingInviteCount;
    }

    public int getRemainingGroupMsgCount() {
        return remainingGroupMsgCount;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
