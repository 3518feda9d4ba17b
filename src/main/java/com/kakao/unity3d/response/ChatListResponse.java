/*
 * Turns a chat list result into this package's form: each library chat entry becomes a local
 * ChatInfo, and the total count and the before and after page URLs are copied alongside the HTTP
 * status.
 */
package com.kakao.unity3d.response;

import java.util.ArrayList;
import java.util.List;

public class ChatListResponse extends ResponseBase {
    public final List<ChatInfo> chatInfoList = new ArrayList<>();
    public final int totalCount;
    public final String beforeUrl;
    public final String afterUrl;

    public ChatListResponse(com.kakao.kakaotalk.response.ChatListResponse res, int status) {
        super(status);
        for (com.kakao.kakaotalk.response.model.ChatInfo info : res.getChatInfoList()) {
            chatInfoList.add(new ChatInfo(info));
        }

        totalCount = res.getTotalCount();
        beforeUrl = res.getBeforeUrl();
        afterUrl = res.getAfterUrl();
    }
}
