/*
 * Static helpers that read this app's own package data through PackageManager and Resources: the
 * launcher activity, a string resource looked up by name, manifest meta-data and the icon. There
 * is also class loading by name and a foreground check that the SDK base answers. The lookups that
 * can miss return null instead of throwing.
 */
package com.brareno.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.brareno.base.PPBase;

public class PPAppUtil {

    private PPAppUtil() {
    }

    /**
     * The launcher activity of this app, or null.
     */
    public static String getLauncherClassName(Context context) {
        // Limiting the MAIN/LAUNCHER query to this package keeps other apps' launchers out of the
        // result.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /**
     * The string resource of that name, or null when there is none.
     */
    public static String getString(Context context, String resName) {
        // getIdentifier gives 0 for a name with no string resource.
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static Class<?> loadClass(String className) {
        try {
            // Class.forName loads and initializes the class with this class's loader; an unknown
            // name gives null.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The manifest meta-data of that name as text, or null.
     */
    public static String getAppMetadata(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text with toString. For example, an integer value
            // 5 comes back as "5".
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static boolean isAppForeground(Context context) {
        return PPBase.Factory.getInstance().isAppForeground();
    }
}
