/*
 * Copies one chat room's details from the talk library model into a flat object of public final
 * fields.
 */
package com.kakao.unity3d.response;

import java.util.List;

public class ChatInfo {
    public final long chatId;
    public final String title;
    public final String imageUrl;
    public final int memberCount;
    public final String chatType;
    public final List<String> displayMemberImageList;

    public ChatInfo(com.kakao.kakaotalk.response.model.ChatInfo chatInfo) {
        chatId = chatInfo.getChatId();
        title = chatInfo.getTitle();
        imageUrl = chatInfo.getImageUrl();
        memberCount = chatInfo.getMemberCount();
        chatType = chatInfo.getChatType();
        // The list reference returned by the getter is stored as is; no copy is made here.
        displayMemberImageList = chatInfo.getDisplayMemberImageList();
    }
}
