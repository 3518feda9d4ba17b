package com.fendabex.adiscope.core.util;

import android.content.Context;

public class ScreenUtil {
    /**
     * A big banner's height in pixels: the screen's width at the banners' 12:5.
     */
    public static int getBannerHeight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 5 / 12;
    }
}
