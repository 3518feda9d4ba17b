package com.kakao.game;

/** Stand-in for the Kakao game SDK's page request of a friend list: the user's friends who play the game. */
public class RegisteredFriendContext {
    public final int offset;
    public final int limit;

    private RegisteredFriendContext(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public static RegisteredFriendContext createContext(int offset, int limit) {
        return new RegisteredFriendContext(offset, limit);
    }
}
