package com.kakao.game;

/** Stand-in for the Kakao game SDK's page request of a friend list: the user's KakaoTalk friends who don't play the game yet. */
public class InvitableFriendContext {
    public final int offset;
    public final int limit;

    private InvitableFriendContext(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public static InvitableFriendContext createContext(int offset, int limit) {
        return new InvitableFriendContext(offset, limit);
    }
}
