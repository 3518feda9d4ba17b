package com.kakao.kakaostory.request;

/** Stand-in for the Kakao SDK's story post request: who may see the post. */
public class PostRequest {
    public enum StoryPermission {
        PUBLIC, FRIEND, ONLY_ME;

        /** The permission of that name, in any case; an unknown name is refused. */
        public static StoryPermission getPermission(String name) {
            for (StoryPermission p : values()) {
                if (p.name().equalsIgnoreCase(name)) {
                    return p;
                }
            }
            throw new IllegalArgumentException("no story permission " + name);
        }
    }
}
