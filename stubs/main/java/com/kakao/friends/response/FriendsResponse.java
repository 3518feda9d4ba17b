package com.kakao.friends.response;

import com.kakao.friends.response.model.FriendInfo;

import java.util.List;

/** Stand-in for the Kakao SDK's page of a friend list. */
public class FriendsResponse {
    private final String id;
    private final List<FriendInfo> friendInfoList;
    private final int totalCount;
    private final String beforeUrl;
    private final String afterUrl;

    public FriendsResponse(String id, List<FriendInfo> friendInfoList, int totalCount, String beforeUrl, String afterUrl) {
        this.id = id;
        this.friendInfoList = friendInfoList;
        this.totalCount = totalCount;
        this.beforeUrl = beforeUrl;
        this.afterUrl = afterUrl;
    }

    public List<FriendInfo> getFriendInfoList() {
        return friendInfoList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getId() {
        return id;
    }

    public String getBeforeUrl() {
        return beforeUrl;
    }

    public String getAfterUrl() {
        return afterUrl;
    }
}
