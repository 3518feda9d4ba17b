/*
 * Converts an extended friends result into local ExtendedFriendInfo entries in source order, and
 * copies the total count, id and before and after page URLs along with the HTTP status.
 */
package com.kakao.unity3d.response;

import java.util.ArrayList;
import java.util.List;

public class ExtendedFriendsResponse extends ResponseBase {
    public final List<ExtendedFriendInfo> friendInfoList = new ArrayList<>();
    public final int totalCount;
    public final String id;
    public final String beforeUrl;
    public final String afterUrl;

    public ExtendedFriendsResponse(com.kakao.game.response.ExtendedFriendsResponse res, int httpStatus) {
        super(httpStatus);
        // Each entry is wrapped in a new object; the final list field is filled only here.
        for (com.kakao.game.response.model.ExtendedFriendInfo friendInfo : res.getExtendedFriendInfoList()) {
            this.friendInfoList.add(new ExtendedFriendInfo(friendInfo));
        }

        this.totalCount = res.getTotalCount();
        this.id = res.getId();
        this.beforeUrl = res.getBeforeUrl();
        this.afterUrl = res.getAfterUrl();
    }
}
