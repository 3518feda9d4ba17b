package com.brareno.app;

/**
 * The game app as the platform knows it: id and key from the config, name and version from the package.
 */
public class PPApp {

    private static long appId;
    private static String appKey;
    private static String appName;
    private static String appVersionName;

    private PPApp() {
    }

    public static void setApp(long id, String key, String name, String versionName) {
        appId = id;
        appKey = key;
        appName = name;
        appVersionName = versionName;
    }

    public static long getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }
}
