package com.kakao.unity3d.response;

import java.util.ArrayList;
import java.util.List;

public class ExtendedFriendsResponse extends ResponseBase {
    public final List<ExtendedFriendInfo> friendInfoList = new ArrayList<>();
    public final int totalCount;
    public final String id;
    public final String beforeUrl;
    public final String afterUrl;

    /**
     * sessionOpened is passed up as responseCode, the same slot the sibling classes fill with an
     * HTTP status.
     */
    public ExtendedFriendsResponse(com.kakao.game.response.ExtendedFriendsResponse res, int sessionOpened) {
        super(sessionOpened);
        // Each friend is wrapped in source order, and res must be non-null.
        for (com.kakao.game.response.model.ExtendedFriendInfo friendInfo : res.getExtendedFriendInfoList()) {
            this.friendInfoList.add(new ExtendedFriendInfo(friendInfo));
        }

        this.totalCount = res.getTotalCount();
        this.id = res.getId();
        this.beforeUrl = res.getBeforeUrl();
        this.afterUrl = res.getAfterUrl();
    }
}
