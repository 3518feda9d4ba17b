package com.fendabex.adiscope.core;

import android.content.Context;

import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdAdapter;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates a network's adapter by its name on the mediation server; the adapters are found by reflection, so an app
 * may leave out the networks it doesn't use.
 */
public class AdapterLoader {
    private static final String BIDDING_NETWORK = "fan";

    public static Object loadAdapter(ClassLoader classLoader, String networkName) throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return classLoader.loadClass(adapterClassName(networkName)).getDeclaredConstructor().newInstance();
    }

    /**
     * The version of the bidding network's adapter, which a bid request names.
     */
    public static String getSdkVersion(Context context, ClassLoader classLoader) throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return ((IMediationRewardedVideoAdAdapter) loadAdapter(classLoader, BIDDING_NETWORK)).getVersionName();
    }

    private static String adapterClassName(String networkName) throws ClassNotFoundException {
        String simpleName;
        switch (networkName) {
            case "admob":
                simpleName = "AdMobAdapter";
                break;
            case "unityads":
                simpleName = "UnityAdsAdapter";
                break;
            case "vungle":
                simpleName = "VungleAdapter";
                break;
            case "tapjoy":
                simpleName = "TapJoyAdapter";
                break;
            case "mobvista":
                simpleName = "MobVistaAdapter";
                break;
            default:
                throw new ClassNotFoundException("no adapter for network " + networkName);
        }
        return "com.fendabex.adiscope.adapter." + networkName + "." + simpleName;
    }
}
