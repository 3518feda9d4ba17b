package com.fendabex.adiscope.core.offerwall.adv.widget;

import android.content.Context;

import com.fendabex.adiscope.util.ResId;

/**
 * The offerwall's theme: its art and colours are the resources named "nps_theme" and a suffix.
 */
public class OfferwallThemeHelper {
    private static final String THEME = "nps_theme";

    public static int getThemeDrawableId(Context context, String suffix) {
        return ResId.getDrawableId(context, THEME + suffix);
    }

    public static int getThemeColor(Context context, String suffix) {
        return context.getResources().getColor(ResId.getColorId(context, THEME + suffix));
    }

    public static int getThemeColorByName(Context context, String suffix) {
        return getThemeColor(context, suffix);
    }

    /**
     * The theme's own colour, for text and marks on a light ground.
     */
    public static int getThemeColor(Context context) {
        return getThemeColor(context, "_color");
    }

    public static int getThemeTextColor(Context context) {
        return getThemeColor(context);
    }
}
