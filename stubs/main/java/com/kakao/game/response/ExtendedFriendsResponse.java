package com.kakao.game.response;

import com.kakao.game.response.model.ExtendedFriendInfo;

import java.util.List;

/** Stand-in for the Kakao game SDK's page of recommended friends. */
public class ExtendedFriendsResponse {
    private final String id;
    private final List<ExtendedFriendInfo> extendedFriendInfoList;
    private final int totalCount;
    private final String beforeUrl;
    private final String afterUrl;

    public ExtendedFriendsResponse(String id, List<ExtendedFriendInfo> extendedFriendInfoList, int totalCount, String beforeUrl, String afterUrl) {
        this.id = id;
        this.extendedFriendInfoList = extendedFriendInfoList;
        this.totalCount = totalCount;
        this.beforeUrl = beforeUrl;
        this.afterUrl = afterUrl;
    }

    public List<ExtendedFriendInfo> getExtendedFriendInfoList() {
        return extendedFriendInfoList;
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
