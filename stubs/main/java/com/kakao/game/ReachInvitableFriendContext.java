package com.kakao.game;

/** Stand-in for the Kakao game SDK's page request of a friend list: the friends an invitation can reach: who don't play yet and take messages. */
public class ReachInvitableFriendContext {
    public final int offset;
    public final int limit;

    private ReachInvitableFriendContext(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public static ReachInvitableFriendContext createContext(int offset, int limit) {
        return new ReachInvitableFriendContext(offset, limit);
    }
}
