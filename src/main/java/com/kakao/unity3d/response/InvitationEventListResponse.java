/*
 * Converts an invitation event list result into local InvitationEvent objects, one per source
 * event in the same order, tagged with the HTTP status.
 */
package com.kakao.unity3d.response;

import java.util.ArrayList;
import java.util.List;

public class InvitationEventListResponse extends ResponseBase{
    public final List<InvitationEvent> invitationEventList = new ArrayList<>();

    public InvitationEventListResponse(com.kakao.game.response.InvitationEventListResponse invitationEventListResponse, int httpStatus) {
        super(httpStatus);
        for(com.kakao.game.response.model.InvitationEvent invitationEvent : invitationEventListResponse.getInvitationEventList()){
            invitationEventList.add(new InvitationEvent(invitationEvent));
        }
    }
}
