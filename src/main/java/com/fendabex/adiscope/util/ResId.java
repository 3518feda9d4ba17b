/*
 * Looks up resource ids by name at run time, each helper fixing the resource type and all of them
 * using the app's own package.
 */
package com.fendabex.adiscope.util;

import android.content.Context;

/**
 * The app's resources by name, for the SDK's screens (named nps_*).
 */
public class ResId {
    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no such resource exists, so a missing name reaches the
        // caller as id 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }
}
