/*
 * Robolectric tests that drive RewardedVideoMediator against a local MediationServer and read the
 * game listener's calls from one shared event list. The @Before hook sets up the server's
 * networks, starts the server and initializes AdiscopeCore with its URL. Each test then adds units
 * with their waterfalls before it makes a mediator. next() pumps the Unity host until a new event
 * appears and moves a cursor, so assertions take the events in order. idle() moves the main
 * looper's clock forward to fire time-outs. The last tests call an adapter and an event forwarder
 * directly and record into the same list.
 */
package com.fendabex.adiscope.core.rewardedvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.adapter.mobvista.MobVistaAdapter;
import com.fendabex.adiscope.adapter.vungle.VungleMediationEventForwarder;
import com.fendabex.adiscope.core.AdiscopeCore;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.MediationEventForwardInterface;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.unity3d.host.MediationServer;
import com.unity3d.host.Unity;
import com.vungle.warren.Vungle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoMediatorTest {
    private final Unity unity = new Unity();
    /**
     * Filled by the listener and by the adapter proxy, which the Mintegral test reaches from a
     * worker thread, and read by next() on the test thread, so a copy-on-write list is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final MediationServer server = new MediationServer("media1", "secret1");
    private String url;
    /**
     * Index of the first event no assertion has taken yet; next() advances it, and the time-out
     * test compares it with events.size() to show that nothing new arrived.
     */
    private int seen;

    @Before
    public void start() throws Exception {
        // The second argument is the network's time-out in milliseconds; the time-out test
        // overrides it, for example admob at 1000 so that a two-second idle passes it.
        server.network("fan", 5000, "app_id", "fan-1");
        server.network("admob", 5000, "app_id", "ca-app-pub-1~1");
        server.network("unityads", 5000, "app_id", "3000001");
        // start() returns the URL that the core must be given, so it runs before initialize.
        url = server.start();
        // The media id and secret match the server's; the gates test initializes again with
        // another secret to get INTERNAL_ERROR.
        AdiscopeCore.initialize(url, "media1", "secret1", "user1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A mediator as the game makes one, with the game's listener. */
    private RewardedVideoMediator mediator() {
        // Each call binds a new mediator to a freshly launched activity, so tests that call it
        // twice start from a mediator with no load history.
        RewardedVideoMediator rv = new RewardedVideoMediator(unity.launch(null));
        // Every callback becomes one string such as "loaded U1" or "failedToLoad U2 <code>", so a
        // whole callback is checked with one assertEquals.
        rv.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewardedVideoAdLoaded(String unitId) {
                events.add("loaded " + unitId);
            }

            public void onRewardedVideoAdFailedToLoad(String unitId, AdiscopeError error) {
                events.add("failedToLoad " + unitId + " " + error.getCode());
            }

            public void onRewardedVideoAdOpened(String unitId) {
                events.add("opened " + unitId);
            }

            public void onRewardedVideoAdClosed(String unitId) {
                events.add("closed " + unitId);
            }

            public void onRewarded(String unitId, RewardItem item) {
                events.add("rewarded " + unitId + " " + item.getType() + " " + item.getAmount());
            }

            public void onRewardedVideoAdFailedToShow(String unitId, AdiscopeError error) {
                events.add("failedToShow " + unitId + " " + error.getCode());
            }
        });
        return rv;
    }

    /** The listener's next call, once the network and the main thread have answered. */
    private String next() {
        // This allows at most 40 settle rounds and stops as soon as an event past seen exists. For
        // example, with seen 1 and one event it settles until a second event arrives, returns
        // events.get(1) and leaves seen at 2. Returning "nothing" lets a missing callback fail as
        // a readable mismatch.
        for (int i = 0; i < 40 && events.size() <= seen; i++) {
            unity.settle();
        }
        return events.size() > seen ? events.get(seen++) : "nothing";
    }

    private void idle(int seconds) {
        // This moves Robolectric's main-looper clock forward by whole seconds, so delayed tasks
        // such as time-outs run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the mediator has started a network (its analytics event since the log was cleared). */
    private void untilANetworkStarted() {
        // The loop polls the log that Robolectric captured under the "Adiscope" tag. The log keeps
        // growing, so the second half of the time-out test clears it first; otherwise the earlier
        // load's entry would match at once.
        for (int i = 0; i < 40 && ShadowLog.getLogsForTag("Adiscope").stream().noneMatch(l -> l.msg.contains("rvNetworkInitialized")); i++) {
            unity.settle();
        }
    }

    /** An adapter's listener that notes the name of each call, as the mediator hears it. */
    private IMediationRewardedVideoAdListener adapterListener() {
        // The dynamic proxy answers every method of the interface by recording its name and
        // returning null, so next() yields names such as "onInitializationSucceeded".
        return (IMediationRewardedVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMediationRewardedVideoAdListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
    }

    @Test
    public void loadRunsTheWaterfallPastUnknownAndUnfilledNetworks() {
        // The unit pays 100 gold, and unityads is the last entry of its waterfall. A single
        // "loaded U1" is expected, so the fan and no-fill admob entries before it must fail
        // without ending the load.
        server.unit("U1", "gold", 100).network("fan", "20", false, "placement_id", "bid")
                .network("admob", "10", false, "unit_id", "ca-nofill").network("unityads", "5", true, "placement_id", "rv");
        // The only network here returns no fill. The expected code is MEDIATION_ERROR, not
        // NO_FILL, which the gates test gets only for a unit with no networks.
        server.unit("U2", "gold", 100).network("admob", "10", false, "unit_id", "ca-nofill-2");
        RewardedVideoMediator rv = mediator();
        rv.load("U1");
        assertEquals("loaded U1", next());
        assertTrue(rv.isLoaded("U1"));
        assertFalse(rv.isLoaded("U2"));

        rv.load("U2");
        assertEquals("failedToLoad U2 " + AdiscopeError.MEDIATION_ERROR.getCode(), next());
        assertFalse(rv.isLoaded("U2"));
    }

    @Test
    public void showOpensRewardsWithTheUnitsRewardClosesAndReportsToTheServer() {
        server.unit("U1", "gold", 100).network("unityads", "5", true, "placement_id", "rv-show");
        RewardedVideoMediator rv = mediator();
        rv.load("U1");
        assertEquals("loaded U1", next());
        // show() takes no unit id: it shows the loaded ad and returns true when the show starts.
        assertTrue(rv.show());
        assertEquals("opened U1", next());
        // The reward type and amount come from the unit's server settings, here gold and 100.
        assertEquals("rewarded U1 gold 100", next());
        assertEquals("closed U1", next());
        assertFalse(rv.isLoaded("U1"));
        // Reports reach the server asynchronously, so the loop settles up to 20 rounds until two
        // have arrived; containsAll leaves their order free.
        for (int i = 0; i < 20 && server.reports.size() < 2; i++) {
            unity.settle();
        }
        assertTrue(server.reports.toString(), server.reports.containsAll(List.of("reward user1 U1 unityads 100 gold", "view U1 unityads")));
    }

    @Test
    public void showFailsBeforeALoadAndOnceTheAdWasShown() {
        server.unit("U1", "gold", 100).network("admob", "5", false, "unit_id", "ca-once");
        RewardedVideoMediator rv = mediator();
        rv.show();
        // No unit has been loaded, so the callback's unit id is empty, which gives the two spaces.
        assertEquals("failedToShow  " + AdiscopeError.SHOW_CALLED_BEFORE_LOAD.getCode(), next());

        rv.load("U1");
        assertEquals("loaded U1", next());
        rv.show();
        assertEquals("opened U1", next());
        assertEquals("rewarded U1 gold 100", next());
        assertEquals("closed U1", next());
        rv.show();
        // A second show of the same loaded ad fails with MEDIATION_ERROR rather than
        // SHOW_CALLED_BEFORE_LOAD.
        assertEquals("failedToShow U1 " + AdiscopeError.MEDIATION_ERROR.getCode(), next());
    }

    @Test
    public void theServersGatesEndTheLoad() {
        // Each unit sets off one gate. Inactive and not-live units give SERVER_SETTING_ERROR, a
        // time-limited unit gives TIME_LIMIT, and EMPTY, which has no networks, gives NO_FILL.
        server.unit("OFF", "gold", 1).active = false;
        server.unit("NOT_LIVE", "gold", 1).live = false;
        server.unit("LIMITED", "gold", 1).timeLimited = true;
        server.unit("EMPTY", "gold", 1);
        RewardedVideoMediator rv = mediator();
        rv.load("OFF");
        assertEquals("failedToLoad OFF " + AdiscopeError.SERVER_SETTING_ERROR.getCode(), next());
        rv.load("NOT_LIVE");
        assertEquals("failedToLoad NOT_LIVE " + AdiscopeError.SERVER_SETTING_ERROR.getCode(), next());
        rv.load("LIMITED");
        assertEquals("failedToLoad LIMITED " + AdiscopeError.TIME_LIMIT.getCode(), next());
        rv.load("EMPTY");
        assertEquals("failedToLoad EMPTY " + AdiscopeError.NO_FILL.getCode(), next());

        AdiscopeCore.initialize(url, "media1", "wrong", "user1");
        // A new mediator is used so that the load runs under the core initialized with the other
        // secret.
        mediator().load("EMPTY");
        assertEquals("failedToLoad EMPTY " + AdiscopeError.INTERNAL_ERROR.getCode(), next());
    }

    @Test
    public void aNetworkThatDoesNotAnswerIsLeftAfterItsTimeOutAndTheLoadAfterTheUnitsTimeOut() {
        // With admob's time-out at 1000, the idle(2) below passes it, and the waterfall moves on
        // to unityads, which loads.
        server.network("admob", 1000, "app_id", "ca-app-pub-1~1");
        server.unit("U1", "gold", 1).network("admob", "10", false, "unit_id", "ca-slow").network("unityads", "5", false, "placement_id", "rv-timeout");
        RewardedVideoMediator rv = mediator();
        rv.load("U1");
        untilANetworkStarted();
        // While admob gives no answer, the game hears nothing.
        assertEquals(0, events.size());
        idle(2);
        assertEquals("loaded U1", next());

        // Admob's 30000 time-out is longer than the unit's 3-second load time-out, so the unit
        // time-out ends this load. After 2 seconds only the earlier "loaded U1" is present; after
        // 4 seconds TIME_OUT arrives.
        server.network("admob", 30000, "app_id", "ca-app-pub-1~1");
        server.rvLoadTimeoutSecond = 3;
        server.unit("U2", "gold", 1).network("admob", "10", false, "unit_id", "ca-slow-2");
        rv = mediator();
        ShadowLog.clear();
        rv.load("U2");
        untilANetworkStarted();
        idle(2);
        assertEquals(1, events.size());
        idle(2);
        assertEquals("failedToLoad U2 " + AdiscopeError.TIME_OUT.getCode(), next());
    }

    @Test
    public void aNetworkStartedForAnEarlierUnitGivesALaterLoadItsWholeTimeOut() {
        // U1 loads through admob after a unityads entry with no placement; U2 then waits on a slow
        // unityads placement.
        server.unit("U1", "gold", 1).network("unityads", "10", false).network("admob", "5", false, "unit_id", "ca-first");
        server.unit("U2", "gold", 1).network("unityads", "10", false, "placement_id", "rv-slow");
        RewardedVideoMediator rv = mediator();
        rv.load("U1");
        assertEquals("loaded U1", next());
        // Three seconds pass before U2's load. If the 5-second network time-out counted from the
        // earlier unityads start, U2 would fail after 2 more seconds. The test expects silence at
        // 2 seconds and MEDIATION_ERROR only after 5.
        idle(3);
        rv.load("U2");
        unity.settle();
        idle(2);
        unity.settle();
        assertEquals(seen, events.size());
        idle(3);
        assertEquals("failedToLoad U2 " + AdiscopeError.MEDIATION_ERROR.getCode(), next());
    }

    @Test
    public void aLoadAskedForBeforeTheShownAdOpensIsRefusedAndTheNextLoadRuns() {
        server.unit("U1", "gold", 100).network("unityads", "5", false, "placement_id", "rv-again");
        RewardedVideoMediator rv = mediator();
        rv.load("U1");
        assertEquals("loaded U1", next());
        // The load is asked for between show() and the open. It is refused with INVALID_REQUEST,
        // and that failure arrives before "opened".
        rv.show();
        rv.load("U1");
        assertEquals("failedToLoad U1 " + AdiscopeError.INVALID_REQUEST.getCode(), next());
        assertEquals("opened U1", next());
        assertEquals("rewarded U1 gold 100", next());
        assertEquals("closed U1", next());
        // Once the ad has closed, the same unit loads normally again.
        rv.load("U1");
        assertEquals("loaded U1", next());
    }

    @Test
    public void aMediatorIsLetGoOnceItsActivityIsDestroyed() throws InterruptedException {
        Activity activity = unity.launch(null);
        // Only a weak reference holds the mediator. After its activity finishes and the host
        // settles, it must be collectable, and System.gc() is repeated up to 10 times because it
        // is only a request.
        WeakReference<RewardedVideoMediator> rv = new WeakReference<>(new RewardedVideoMediator(activity));
        activity.finish();
        unity.settle();
        for (int i = 0; i < 10 && rv.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(rv.get());
    }

    @Test
    public void aMintegralAdapterLoadsAgainOnTheWorkerThreadItLoadedOnBefore() throws Exception {
        MobVistaAdapter adapter = new MobVistaAdapter();
        Bundle config = new Bundle();
        config.putString("app_id", "118690");
        config.putString("app_key", "mintegral-key-1");
        config.putInt("networkTimeout", 5000);
        // The adapter is used without a mediator: its config bundle carries the app id, the key
        // and the network time-out, and the recording proxy is its listener.
        adapter.initialize(unity.launch(null), "user1", adapterListener(), config);
        assertEquals("onInitializationSucceeded", next());
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            for (String unitId : List.of("mintegral-a", "mintegral-b")) {
                // NetworkMeta is built by a Gson round trip from a map holding name,
                // adiscopeTraceId and serverParameters.unit_id.
                String meta = new Gson().toJson(Map.of("name", "mobvista", "adiscopeTraceId", unitId, "serverParameters", Map.of("unit_id", unitId)));
                // Both loads go to the same single-thread executor, and get() waits for each one,
                // so the second load runs on the thread the first one used; each must answer
                // onAdLoaded.
                worker.submit(() -> adapter.loadAd(new Gson().fromJson(meta, UnitInfo.NetworkMeta.class))).get();
                assertEquals("onAdLoaded", next());
            }
        } finally {
            // The executor is shut down in finally so that a failed assertion does not leave its
            // thread running.
            worker.shutdown();
        }
    }

    @Test
    public void aVunglePlayErrorEndsTheShowAsFailed() {
        VungleMediationEventForwarder forwarder = new VungleMediationEventForwarder(unity.launch(null));
        forwarder.setShowAdapterListener(new MediationEventForwardInterface.onShowListener() {
            public void onAdOpened() {
                events.add("opened");
            }

            public void onAdShowFailed(AdiscopeError error, Bundle info) {
                events.add("failedToShow " + error.getCode());
            }

            public void onRewarded(RewardItem rewardItem) {
                events.add("rewarded");
            }

            public void onAdClosed() {
                events.add("closed");
            }

            public void onAdClick() {
                events.add("clicked");
            }
        });
        // Playing a placement that was never loaded, with a null config, must reach the
        // forwarder's show listener as onAdShowFailed with MEDIATION_ERROR.
        Vungle.playAd("VUNGLE-not-loaded", null, forwarder.getNetworkShowListener());
        assertEquals("failedToShow " + AdiscopeError.MEDIATION_ERROR.getCode(), next());
    }
}
