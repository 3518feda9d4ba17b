package com.brareno.member.widget.adapter.model;

/**
 * A row of a common list: an image and a title.
 */
public class PPCommonItem {
    private final String imageUrl;
    private final String title;

    public PPCommonItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
