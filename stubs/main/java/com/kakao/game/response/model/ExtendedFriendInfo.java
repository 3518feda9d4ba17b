package com.kakao.game.response.model;

import com.kakao.friends.response.model.FriendInfo;
import com.kakao.network.response.ResponseBody;

/** Stand-in for the Kakao game SDK's recommended friend: a friend with the impression it was shown under. */
public class ExtendedFriendInfo extends FriendInfo {
    private final String impressionId;
    private final int recommended;

    public ExtendedFriendInfo(ResponseBody body) {
        super(body);
        impressionId = body.getJson().optString("impressionId", null);
        recommended = body.getJson().optInt("recommended");
    }

    public String getImpressionId() {
        return impressionId;
    }

    public int getRecommended() {
        return recommended;
    }
}
