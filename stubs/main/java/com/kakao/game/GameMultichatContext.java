package com.kakao.game;

import com.kakao.kakaotalk.ChatFilterBuilder;

/** Stand-in for the Kakao game SDK's page request of the user's group chats. */
public class GameMultichatContext {
    public final ChatFilterBuilder filter;
    public final int offset;
    public final int limit;

    private GameMultichatContext(ChatFilterBuilder filter, int offset, int limit) {
        this.filter = filter;
        this.offset = offset;
        this.limit = limit;
    }

    public static GameMultichatContext createContext(ChatFilterBuilder filter, int offset, int limit) {
        return new GameMultichatContext(filter, offset, limit);
    }
}
