/*
 * Flattens a user profile and HTTP status into public final fields for a login result. A missing
 * profile gives id and service user id -1, empty strings and zero counts; profile properties are
 * kept only when present and non-empty.
 */
package com.kakao.unity3d.response;

import com.kakao.usermgmt.response.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class LoginResponse extends ResponseBase {
    public final long id;
    public final String nickname;
    public final String thumbnailImagePath;
    public final String profileImagePath;
    public final String uuid;
    public final long serviceUserId;
    public final int remainingInviteCount;
    public final int remainingGroupMsgCount;
    public final Map<String, String> properties;

    public LoginResponse(UserProfile userProfile, int httpStatus) {
        super(httpStatus);
        if (userProfile != null) {
            id = userProfile.getId();
            nickname = userProfile.getNickname();
            thumbnailImagePath = userProfile.getThumbnailImagePath();
            profileImagePath = userProfile.getProfileImagePath();
            uuid = userProfile.getUUID();
            serviceUserId = userProfile.getServiceUserId();
            remainingInviteCount = userProfile.getRemainingInviteCount();
            remainingGroupMsgCount = userProfile.getRemainingGroupMsgCount();

            final Map<String, String> prop = userProfile.getProperties();
            // Both a null and an empty map give null, so callers test one case; a non-empty map is
            // copied into a new HashMap so later changes to the profile's map do not show here.
            if (prop == null || prop.isEmpty()) {
                properties = null;
            } else {
                properties = new HashMap<String, String>(prop);
            }
        } else {
            id = -1;
            // Empty strings, not null, are the fallback here, unlike AgeAuthInfo and
            // TalkProfileResponse, which use null.
            nickname = "";
            thumbnailImagePath = "";
            profileImagePath = "";
            uuid = "";
            serviceUserId = -1;
            remainingInviteCount = 0;
            remainingGroupMsgCount = 0;
            properties = null;
        }
    }
}
