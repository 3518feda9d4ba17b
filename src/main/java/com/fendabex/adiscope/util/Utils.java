package com.fendabex.adiscope.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class Utils {
    /**
     * A position in the waterfall and its size, as "1/5".
     */
    public static String convertCount(int position, int total) {
        return position + "/" + total;
    }

    /**
     * True while this app's process is the one in front of the user.
     */
    public static boolean isApplicationInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("adiscope", Context.MODE_PRIVATE);
    }

    /**
     * A number the SDK keeps across starts of the app; 0 if none is kept.
     */
    public static long loadLong(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
