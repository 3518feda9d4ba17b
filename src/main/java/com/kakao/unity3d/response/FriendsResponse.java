/*
 * Converts a friends result into local FriendInfo entries in source order, and copies the total
 * count, id and before and after page URLs with the HTTP status.
 */
package com.kakao.unity3d.response;

import java.util.ArrayList;
import java.util.List;

public class FriendsResponse extends ResponseBase{
    public final List<FriendInfo> friendInfoList = new ArrayList<>();
    public final int totalCount;
    public final String id;
    public final String beforeUrl;
    public final String afterUrl;

    public FriendsResponse(com.kakao.friends.response.FriendsResponse friendsResponse, int httpStatus) {
        super(httpStatus);

        // Each entry goes through the FriendInfo constructor, so unavailable talk or story flags
        // arrive as false.
        for (com.kakao.friends.response.model.FriendInfo friendInfo : friendsResponse.getFriendInfoList()) {
            friendInfoList.add(new FriendInfo(friendInfo));
        }

        totalCount = friendsResponse.getTotalCount();
        id = friendsResponse.getId();
        beforeUrl = friendsResponse.getBeforeUrl();
        afterUrl = friendsResponse.getAfterUrl();
    }
}
