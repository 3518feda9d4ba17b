package com.kakao.kakaostory.response.model;

import java.util.List;

/** Stand-in for the Kakao SDK's post on the user's story, as posted. */
public class MyStoryInfo {
    private final String id;
    private final String url;
    private final String content;
    private final String permission;
    private final List<String> media;

    public MyStoryInfo(String id, String url, String content, String permission, List<String> media) {
        this.id = id;
        this.url = url;
        this.content = content;
        this.permission = permission;
        this.media = media;
    }
}
