/*
 * Runs the interstitial adapter against a launched game activity, recording each listener callback
 * in events as a short string, so each test compares the whole order of callbacks. initialize sets
 * the adapter up and settles before every test. Loaded state is kept per unit id, read from the
 * unit_id server parameter of a placement, so showing one unit leaves another unit loaded.
 */
package com.fendabex.adiscope.adapter.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.unity3d.host.Unity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdapterTest {
    private final Unity unity = new Unity();
    /**
     * Callbacks in arrival order; a load failure also records its error code and the "result" int
     * of its params.
     */
    private final List<String> events = new ArrayList<>();
    private final AdMobAdapter adapter = new AdMobAdapter();
    private Activity activity;

    @Before
    public void initialize() {
        activity = unity.launch(null);
        adapter.initializeInterstitial(activity, new MediationInterstitialAdListener() {
            public void onAdLoaded(InterstitialInfo.NetworkMeta meta) {
                events.add("loaded " + meta.getServerParameters().get("unit_id"));
            }

            public void onAdFailedToLoad(InterstitialInfo.NetworkMeta meta, AdiscopeError error, Bundle params) {
                events.add("failedToLoad " + error.getCode() + " " + params.getInt("result"));
            }

            public void onAdOpened(InterstitialInfo.NetworkMeta meta) {
                events.add("opened");
            }

            public void onAdClosed(InterstitialInfo.NetworkMeta meta) {
                events.add("closed");
            }

            public void onAdFailedToShow(InterstitialInfo.NetworkMeta meta, AdiscopeError error, Bundle params) {
                events.add("failedToShow " + error.getCode());
            }
        }, null);
        unity.settle();
    }

    private static InterstitialInfo.NetworkMeta placement(String unitId) {
        // A placement is identified only by its unit_id server parameter.
        return new InterstitialInfo.NetworkMeta(Map.of("unit_id", unitId));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        InterstitialInfo.NetworkMeta meta = placement("ca-interstitial");
        assertTrue(adapter.isInitializedInterstitial());
        // Loading completes only after settling, so isLoadedInterstitial is checked after
        // unity.settle().
        adapter.loadInterstitial(meta);
        unity.settle();
        assertTrue(adapter.isLoadedInterstitial(meta));
        adapter.showInterstitial("IT1", meta);
        unity.settle();
        assertEquals(List.of("loaded ca-interstitial", "opened", "closed"), events);
        // A shown ad is used up: after it opens and closes, the unit no longer counts as loaded.
        assertFalse(adapter.isLoadedInterstitial(meta));
    }

    @Test
    public void showingOneUnitsInterstitialKeepsTheOtherUnitsLoaded() {
        InterstitialInfo.NetworkMeta first = placement("ca-first");
        InterstitialInfo.NetworkMeta second = placement("ca-second");
        adapter.loadInterstitial(first);
        adapter.loadInterstitial(second);
        unity.settle();
        adapter.showInterstitial("IT1", first);
        unity.settle();
        // Showing the first unit must not consume the second unit's loaded ad.
        assertTrue(adapter.isLoadedInterstitial(second));
        adapter.showInterstitial("IT2", second);
        unity.settle();
        assertEquals(List.of("loaded ca-first", "loaded ca-second", "opened", "closed", "opened", "closed"), events);
    }

    @Test
    public void interstitialFailsWithoutFillBeforeALoadAndInTheBackground() {
        adapter.loadInterstitial(placement("ca-nofill"));
        // A show for a unit that was never loaded fails at once, so its event comes before the
        // no-fill load failure, which arrives only on settle.
        adapter.showInterstitial("IT1", placement("ca-never-loaded"));
        InterstitialInfo.NetworkMeta meta = placement("ca-background");
        adapter.loadInterstitial(meta);
        unity.settle();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Marking the app's process as cached puts it in the background, so showing the loaded ad
        // fails instead of opening.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        adapter.showInterstitial("IT1", meta);
        unity.settle();
        assertEquals(List.of("failedToShow 0", "failedToLoad 1 3", "loaded ca-background", "failedToShow 1"), events);
    }
}
