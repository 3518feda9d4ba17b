package com.kakao.kakaotalk.response.model;

import java.util.List;

/** Stand-in for the Kakao SDK's group chat. */
public class ChatInfo {
    private final long chatId;
    private final String title;
    private final String imageUrl;
    private final int memberCount;
    private final String chatType;
    private final List<String> displayMemberImageList;

    public ChatInfo(long chatId, String title, String imageUrl, int memberCount, String chatType, List<String> displayMemberImageList) {
        this.chatId = chatId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.memberCount = memberCount;
        this.chatType = chatType;
        this.displayMemberImageList = displayMemberImageList;
    }

    public long getChatId() {
        return chatId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getChatType() {
        return chatType;
    }

    public List<String> getDisplayMemberImageList() {
        return displayMemberImageList;
    }
}
