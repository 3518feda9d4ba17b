/*
 * Adds an impression id and a recommended value to the base friend fields, which the superclass
 * constructor fills from the same object.
 */
package com.kakao.unity3d.response;

public class ExtendedFriendInfo extends FriendInfo {
    public String impressionId;
    public int recommended;

    public ExtendedFriendInfo(com.kakao.game.response.model.ExtendedFriendInfo friendInfo) {
        super(friendInfo);
        impressionId = friendInfo.getImpressionId();
        recommended = friendInfo.getRecommended();
    }

}
