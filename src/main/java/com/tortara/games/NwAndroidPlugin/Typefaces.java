/*
 * Loads each font asset once and caches its Typeface by asset path in a shared Hashtable. Locking
 * the cache makes concurrent first requests for a path create it only once. A failed load is
 * logged, returns null and is not cached, so a later call tries again.
 */
package com.tortara.games.NwAndroidPlugin;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

    private static final String TAG = "Typefaces";

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context aContext, String aAssetPath) {
        synchronized (cache) {
            if (! cache.containsKey(aAssetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(aContext.getAssets(), aAssetPath);
                    cache.put(aAssetPath, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + aAssetPath + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(aAssetPath);
        }
    }

}
