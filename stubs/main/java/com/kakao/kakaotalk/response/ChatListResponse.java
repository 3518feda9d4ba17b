package com.kakao.kakaotalk.response;

import com.kakao.kakaotalk.response.model.ChatInfo;

import java.util.List;

/** Stand-in for the Kakao SDK's page of the user's group chats. */
public class ChatListResponse {
    private final List<ChatInfo> chatInfoList;
    private final int totalCount;
    private final String beforeUrl;
    private final String afterUrl;

    public ChatListResponse(List<ChatInfo> chatInfoList, int totalCount, String beforeUrl, String afterUrl) {
        this.chatInfoList = chatInfoList;
        this.totalCount = totalCount;
        this.beforeUrl = beforeUrl;
        this.afterUrl = afterUrl;
    }

    public List<ChatInfo> getChatInfoList() {
        return chatInfoList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getBeforeUrl() {
        return beforeUrl;
    }

    public String getAfterUrl() {
        return afterUrl;
    }
}
