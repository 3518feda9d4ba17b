package com.brareno.app.request.api.model;

import java.io.Serializable;

/**
 * A game of the platform, as listed with a login.
 */
public class App implements Serializable {
    private long appId;
    private String appTitle;
    private String imgUrl;

    public String getAppTitle() {
        return appTitle;
    }

    /**
     * The app image at that size (the image server takes the size as the "size" param).
     */
    public String getImageUrl(int sizePx) {
        return imgUrl == null ? null : imgUrl + (imgUrl.contains("?") ? "&" : "?") + "size=" + sizePx;
    }
}
