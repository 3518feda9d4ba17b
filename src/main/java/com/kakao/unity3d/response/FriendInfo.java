/*
 * Copies one friend's details from the friends library model into public final fields. The talk
 * and story friend flags are read in separate guarded calls: if the model reports the operation as
 * not available the flag stays false, and any other exception is logged and also leaves it false.
 */
package com.kakao.unity3d.response;

import com.kakao.util.helper.log.Logger;

public class FriendInfo {
    public final String uuid;
    public final long userId;
    public final long serviceUserId;
    public final boolean isAppRegistered;
    public final String profileNickname;
    public final String profileThumbnailImage;
    public final String talkOs;
    public final boolean isAllowedMsg;
    public final boolean isTalkFriend;
    public final boolean isStoryFriend;

    public FriendInfo(com.kakao.friends.response.model.FriendInfo friendInfo){
        uuid = friendInfo.getUUID();
        userId = friendInfo.getId();
        serviceUserId = friendInfo.getServiceUserId();
        isAppRegistered = friendInfo.isAppRegistered();
        profileNickname = friendInfo.getProfileNickname();
        profileThumbnailImage = friendInfo.getProfileThumbnailImage();
        talkOs = friendInfo.getTalkOs();
        isAllowedMsg = friendInfo.isAllowedMsg();

        // Locals are needed because a final field must be assigned exactly once, which assignment
        // inside a try block cannot guarantee; both start false.
        boolean talkFriend = false;
        boolean storyFriend = false;

        try {
            talkFriend = friendInfo.isTalkFriend();
        } catch (com.kakao.friends.response.model.FriendInfo.NotAbailableOperationException e) {
            // operation not available; treated as false
        } catch (Exception e) {
            Logger.e(e);
        }

        // Guarded on its own so that a failure reading the talk flag does not stop the story flag
        // from being read.
        try {
            storyFriend = friendInfo.isStoryFriend();
        } catch (com.kakao.friends.response.model.FriendInfo.NotAbailableOperationException e) {
            // operation not available; treated as false
        } catch (Exception e) {
            Logger.e(e);
        }

        isTalkFriend = talkFriend;
        isStoryFriend = storyFriend;
    }
}
