/*
 * Copies one invitation event's settings, period, reward descriptions, URL and receiver count from
 * the game library model into public final fields.
 */
package com.kakao.unity3d.response;

public class InvitationEvent {
    /**
     * Boxed types are used for the numeric and flag fields, so each can hold null as well as a
     * value.
     */
    public final Integer id;
    public final Boolean enabled;
    public final String startsAt;
    public final String endsAt;
    public final Integer maxSenderRewardsCount;
    public final String senderReward;
    public final String receiverReward;
    public final String invitationUrl;
    public final Integer totalReceiversCount;

    public InvitationEvent(com.kakao.game.response.model.InvitationEvent invitationEvent) {
        id = invitationEvent.getId();
        enabled = invitationEvent.getEnabled();
        startsAt = invitationEvent.getStartsAt();
        endsAt = invitationEvent.getEndsAt();
        maxSenderRewardsCount = invitationEvent.getMaxSenderRewardsCount();
        senderReward = invitationEvent.getSenderReward();
        receiverReward = invitationEvent.getReceiverReward();
        invitationUrl = invitationEvent.getInvitationUrl();
        totalReceiversCount = invitationEvent.getTotalReceiversCount();
    }
}
