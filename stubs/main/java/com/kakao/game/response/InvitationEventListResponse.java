package com.kakao.game.response;

import com.kakao.game.response.model.InvitationEvent;

import java.util.List;

/** Stand-in for the Kakao game SDK's list of the game's invitation events. */
public class InvitationEventListResponse {
    private final List<InvitationEvent> invitationEventList;

    public InvitationEventListResponse(List<InvitationEvent> invitationEventList) {
        this.invitationEventList = invitationEventList;
    }

    public List<InvitationEvent> getInvitationEventList() {
        return invitationEventList;
    }
}
