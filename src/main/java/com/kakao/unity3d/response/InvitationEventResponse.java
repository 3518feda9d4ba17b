/*
 * Wraps the single invitation event of a game library result, converted to a local
 * InvitationEvent, together with the HTTP status.
 */
package com.kakao.unity3d.response;

public class InvitationEventResponse extends ResponseBase {
    public final InvitationEvent invitationEvent;

    public InvitationEventResponse(com.kakao.game.response.InvitationEventResponse invitationEventResponse, int httpStatus) {
        super(httpStatus);
        invitationEvent = new InvitationEvent(invitationEventResponse.getInvitationEvent());
    }
}
