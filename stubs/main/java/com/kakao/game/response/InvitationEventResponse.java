package com.kakao.game.response;

import com.kakao.game.response.model.InvitationEvent;

/** Stand-in for the Kakao game SDK's answer of one invitation event. */
public class InvitationEventResponse {
    private final InvitationEvent invitationEvent;

    public InvitationEventResponse(InvitationEvent invitationEvent) {
        this.invitationEvent = invitationEvent;
    }

    public InvitationEvent getInvitationEvent() {
        return invitationEvent;
    }
}
