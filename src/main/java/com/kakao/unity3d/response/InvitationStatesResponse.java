/*
 * Converts an invitation states result into a list of local InvitationState objects, one per
 * source entry in order, plus the total count and HTTP status.
 */
package com.kakao.unity3d.response;

import java.util.ArrayList;
import java.util.List;

public class InvitationStatesResponse extends ResponseBase {
    public final int totalCount;
    public final List<InvitationState> invitationStates;

    public InvitationStatesResponse(com.kakao.game.response.InvitationStatesResponse invitationStatesResponse, int httpStatus) {
        super(httpStatus);
        // The count is copied as reported, not taken from the size of the converted list.
        totalCount = invitationStatesResponse.getTotalCount();
        invitationStates = new ArrayList<>();
        for (com.kakao.game.response.model.InvitationState invitationState : invitationStatesResponse.getInvitationStates()){
            invitationStates.add(new InvitationState(invitationState));
        }

    }

}
