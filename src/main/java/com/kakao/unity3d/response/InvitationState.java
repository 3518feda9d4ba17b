/*
 * Copies one invitee's state from the game library model: the user id, profile image and nickname,
 * the sender and receiver rewards with their states, and the creation time.
 */
package com.kakao.unity3d.response;

public class InvitationState {

    public final long userId;
    public final String profileImageUrl;
    public final String nickname;
    public final String senderReward;
    public final String senderRewardState;
    public final String receiverReward;
    public final String receiverRewardState;
    public final String createdAt;

    public InvitationState(com.kakao.game.response.model.InvitationState invitationState) {
        userId = invitationState.getUserId();
        profileImageUrl = invitationState.getProfileImageUrl();
        nickname = invitationState.getNickname();
        senderReward = invitationState.getSenderReward();
        senderRewardState = invitationState.getSenderRewardState();
        receiverReward = invitationState.getReceiverReward();
        receiverRewardState = invitationState.getReceiverRewardState();
        // Times and reward states are kept as the strings the model returns; nothing is parsed
        // here.
        createdAt = invitationState.getCreatedAt();

    }


}
