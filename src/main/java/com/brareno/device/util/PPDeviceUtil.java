/*
 * Reads device facts: the default locale and its language code, the Android id, whether any of a
 * few su paths exist, and whether an SMS app is installed.
 */
package com.brareno.device.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.brareno.device.model.LocalCd;

import java.io.File;
import java.util.Locale;

public class PPDeviceUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    private PPDeviceUtil() {
    }

    /**
     * e.g. "ko_KR"
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static LocalCd getLocaleCode() {
        // Maps by language only, e.g. ko_KR and ko both give KOR; any other language falls back to
        // ENG.
        switch (Locale.getDefault().getLanguage()) {
            case "ko":
                return LocalCd.KOR;
            case "ja":
                return LocalCd.JPN;
            case "zh":
                return LocalCd.ZHO;
            default:
                return LocalCd.ENG;
        }
    }

    public static boolean isRootedDevice() {
        for (String path : SU_PATHS) {
            // Stops at the first path that exists; none existing gives false.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Whether an app on the device sends SMS.
     */
    public static boolean isAvailableSMS(Context context) {
        // resolveActivity returns null when no activity handles the smsto: intent.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).resolveActivity(context.getPackageManager()) != null;
    }
}
