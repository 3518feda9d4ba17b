package com.kakao.game.response;

import com.kakao.game.response.model.InvitationState;

import java.util.List;

/** Stand-in for the Kakao game SDK's invitations the user sent during an event. */
public class InvitationStatesResponse {
    private final List<InvitationState> invitationStates;

    public InvitationStatesResponse(List<InvitationState> invitationStates) {
        this.invitationStates = invitationStates;
    }

    public int getTotalCount() {
        return invitationStates.size();
    }

    public List<InvitationState> getInvitationStates() {
        return invitationStates;
    }
}
