package com.kakao.game.response.model;

/** Stand-in for the Kakao game SDK's state of one invitation that the user sent during an event. */
public class InvitationState {
    private final long userId;
    private final String profileImageUrl;
    private final String nickname;
    private final String senderReward;
    private final String senderRewardState;
    private final String receiverReward;
    private final String receiverRewardState;
    private final String createdAt;

    public InvitationState(long userId, String profileImageUrl, String nickname, String senderReward, String senderRewardState,
                           String receiverReward, String receiverRewardState, String createdAt) {
        this.userId = userId;
        this.profileImageUrl = profileImageUrl;
        this.nickname = nickname;
        this.senderReward = senderReward;
        this.senderRewardState = senderRewardState;
        this.receiverReward = receiverReward;
        this.receiverRewardState = receiverRewardState;
        this.createdAt = createdAt;
    }

    public long getUserId() {
        return userId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSenderReward() {
        return senderReward;
    }

    public String getSenderRewardState() {
        return senderRewardState;
    }

    public String getReceiverReward() {
        return receiverReward;
    }

    public String getReceiverRewardState() {
        return receiverRewardState;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
