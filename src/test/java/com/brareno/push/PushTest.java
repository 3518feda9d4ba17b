/*
 * Drives push end to end as a game would: it logs a member in, hands messages to the push host or
 * registers local alarms, then checks the notifications the host shows, the messages Unity
 * receives, the badge and what the test server recorded. Notifications are read through
 * shown(count), which waits until exactly that many are shown, so expecting zero also waits for a
 * cancellation to finish. Each test that sets a received or clicked listener sets it back to null
 * before it ends. whatIsShown restores the default time zone that at(hour) changes.
 */
package com.brareno.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;

import com.brareno.PlatformTest;
import com.brareno.PPSdk;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.eula.PPEula;
import com.brareno.push.internal.PPPushImpl;
import com.brareno.unity.callback.PPUnityCallback;
import com.unity3d.host.PushHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

/** The push jobs through PPPush*, PPPushService and PPReceiver, and the rules of what is shown. */
public class PushTest extends PlatformTest {
    /**
     * Carries a badge of 4: remotePushIsShown expects that as the badge count, and whatIsShown
     * delivers it while logged out and expects the badge to stay 0.
     */
    private static final String NOTICE = "{\"id\":11,\"type\":\"notice\",\"title\":\"Tonight\",\"content\":\"Double chips\",\"badge\":4}";
    /**
     * Cast from the factory's instance so that getAndRemovePushClickId and the listener setters
     * can be called on this reference.
     */
    private final PPPushImpl push = (PPPushImpl) PPPush.Factory.getInstance();
    /**
     * Every expected notification text is this prefix followed by "type: title / content", as the
     * assertions below spell it.
     */
    private final String tag = "com.tortara.games.pokerKakao:";

    /** the shown notifications, once there are that many (they are built in the background) */
    private List<String> shown(int count) {
        // The condition is equality, not at least: shown(0) waits for the list to empty, and
        // shown(1) after a cancel waits for the count to drop.
        settleUntil(() -> PushHost.shown().size() == count);
        return PushHost.shown();
    }

    private void deliver(String message) throws Exception {
        // Settling after the hand-off lets the background handling finish before any assertion
        // reads the outcome.
        PushHost.deliver(message);
        settle();
    }

    @Test
    public void remotePushIsShown() throws Exception {
        // A login is needed first; whatIsShown shows that nothing is displayed and the badge is
        // untouched while logged out.
        login("u1", "ci1");
        push.setOnReceivedListener(new PPUnityCallback<>("main", "onPushReceived"));
        deliver(NOTICE);
        assertEquals(List.of(tag + "notice: Tonight / Double chips"), shown(1));
        // The listener's value is the message re-encoded as a JSON string, which is why the quotes
        // are escaped twice. It gains "from":"remote" and empty url and extra_info, and it drops
        // the badge field.
        assertEquals("BrareNo.OnEvent2(main|onPushReceived|1|1|{\"response_code\":0, \"value\": \"{\\\"from\\\":\\\"remote\\\",\\\"id\\\":11,"
                + "\\\"type\\\":\\\"notice\\\",\\\"title\\\":\\\"Tonight\\\",\\\"content\\\":\\\"Double chips\\\",\\\"url\\\":\\\"\\\",\\\"extra_info\\\":\\\"\\\"}\"})", last());
        assertEquals(4, PPSdk.Badge().getBadgeCount());
        // a default push sounds: its channel has the default importance
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, game.getSystemService(NotificationManager.class).getNotificationChannel("nps_notify").getImportance());
        // Cleared here so the next delivery in this test, and later tests, don't answer on main.
        push.setOnReceivedListener(null);

        // the member's nickname in the text, as it is
        ((PPAuthImpl) PPAuth.Factory.getInstance()).setLastLoginMemberNickname("K$1 \\o");
        deliver("{\"type\":\"event\",\"title\":\"{nickname}, tonight\",\"content\":\"For {nickname}\"}");
        // Index 1 is the second notification; the first one, from NOTICE, is still shown.
        assertEquals(tag + "event: K$1 \\o, tonight / For K$1 \\o", shown(2).get(1));
    }

    @Test
    public void localPush() {
        login("u1", "ci1");
        PPPushLocal local = PPPushLocal.Factory.getInstance();
        local.registerPush(game, 7, 60_000, "{\"type\":\"local\",\"title\":\"Chips\",\"content\":\"Your free chips are ready\"}");
        // Both alarms are due in 60 000 ms, but id 8 is cancelled before it fires, so only id 7
        // may appear after the wait.
        local.registerPush(game, 8, 60_000, "{\"type\":\"other\",\"title\":\"Later\",\"content\":\"cancelled\"}");
        local.cancelPush(game, 8);
        assertTrue(shown(0).isEmpty());
        // 61 000 ms runs the clock just past the 60 000 ms delay.
        unity.run("wait 61000");
        assertEquals(List.of(tag + "local: Chips / Your free chips are ready"), shown(1));

        // With local pushes off, alarm 9 (due in 1 000 ms) must not show even after 2 000 ms, so
        // the count stays at the single earlier notification.
        local.setPushAllow(false);
        assertFalse(local.isPushAllow());
        local.registerPush(game, 9, 1_000, "{\"type\":\"later\",\"title\":\"Chips\",\"content\":\"not allowed\"}");
        unity.run("wait 2000");
        assertEquals(1, shown(1).size());
    }

    @Test
    public void pushClick() throws Exception {
        login("u1", "ci1");
        push.setOnClickedListener(new PPUnityCallback<>("main", "onPushClicked"));
        deliver("{\"id\":12,\"type\":\"reward\",\"title\":\"Gift\",\"content\":\"Take 100 chips\",\"extra_info\":{\"reward\":{\"push_id\":\"12\",\"chips\":100}}}");
        // Tapping by type picks the "reward" notification. The click answer carries a null value,
        // while the reward object from extra_info is sent to the server unchanged.
        PushHost.tap("reward");
        assertEquals("BrareNo.OnEvent2(main|onPushClicked|1|1|{\"response_code\":0, \"value\": null})", last());
        settleUntil(() -> !server.purchasePush.rewards.isEmpty());
        assertEquals("{\"push_id\":\"12\",\"chips\":100}", server.purchasePush.rewards.values().iterator().next());
        String info = PPPush.Factory.getInstance().getPushClickInfo();
        // The click info is handed out once; the next call returns null, as the following
        // assertion checks.
        assertTrue(info, info.startsWith("{\"from\":\"remote\",\"id\":12,\"type\":\"reward\""));
        assertNull(PPPush.Factory.getInstance().getPushClickInfo());
        assertEquals(12, push.getAndRemovePushClickId());

        // agreed to ads at night too, so that it shows at any hour
        PPEula.Factory.getInstance().updateAdvertiseAgree(true, true);
        // Waits for the consent to take effect before delivering the ad, so the ad is shown
        // whatever the local hour.
        settleUntil(() -> PPEula.Factory.getInstance().isAdvertiseNightTerm());
        deliver("{\"id\":13,\"type\":\"ad\",\"title\":\"Sale\",\"content\":\"Chips -50%\",\"url\":\"https://example.org/sale\"}");
        PushHost.tap("ad");
        settle();
        // A tapped ad with a url opens it outside the game as an intent whose data is that url.
        assertEquals("https://example.org/sale", unity.outside.get(0).getDataString());
        push.setOnClickedListener(null);
    }

    @Test
    public void cancelNotifications() throws Exception {
        login("u1", "ci1");
        deliver(NOTICE);
        deliver("{\"type\":\"event\",\"title\":\"Event\",\"content\":\"Starts now\"}");
        assertEquals(2, shown(2).size());
        // Only the notice is removed; the event notification of another type stays shown.
        PPPush.Factory.getInstance().cancelNotification(game, "notice");
        assertEquals(List.of(tag + "event: Event / Starts now"), shown(1));
        // An empty type removes all remaining notifications.
        PPPush.Factory.getInstance().cancelNotification(game, "");
        assertTrue(shown(0).isEmpty());
    }

    @Test
    public void remotePushSettings() {
        login("u1", "ci1");
        PPPushRemote remote = PPPushRemote.Factory.getInstance();
        remote.updatePushAllow(false);
        settleUntil(() -> !remote.isPushAllow());
        // The server keys its flags by member id, taken here from the only issued token.
        long member = server.tokens.values().iterator().next();
        assertEquals(false, server.purchasePush.pushAllow.get(member));

        // on a new install the flag comes with the token's registration
        PPDataCacheManager.remove("isRemotePushAllow");
        // The answer is read before the token from the server's map, because getPushToken
        // registers the token there.
        remote.getPushToken(game, new PPUnityCallback<>("t1"));
        String answer = last();
        String token = server.purchasePush.pushTokens.get(member);
        assertEquals("BrareNo.OnEvent2(t1|onSuccess|1|1|{\"response_code\":0, \"value\": \"" + token + "\"})", answer);
        assertTrue(token.startsWith("fcm-"));
        // The flag comes back false because the server still holds the false stored for this
        // member above.
        assertFalse(remote.isPushAllow());
        remote.updatePushAllow(true);
        settleUntil(remote::isPushAllow);

        remote.subscribeToTopic("event");
        remote.subscribeToTopic("notice");
        // After two subscriptions and one removal, only "event" is left, with an add_dt of digits
        // and dashes.
        remote.unsubscribeFromTopic("notice");
        remote.getSubscribedToTopicPush(new PPUnityCallback<>("t2"));
        assertTrue(last().matches("BrareNo\\.OnEvent2\\(t2\\|onSuccess\\|1\\|1\\|\\{\"response_code\":0, \"value\": \\[\\{\"topic\":\"event\",\"add_dt\":\"[0-9-]+\"}]}\\)"));
    }

    /** Sets the clock's zone so that it is that hour now. */
    private void at(int hour) {
        // Picks the UTC offset that makes the local hour equal hour, kept within -12..+11.
        // Example: asking for 23 when UTC reads 5 gives floorMod(23 - 5 + 12, 24) - 12 = 6 - 12 =
        // -6, so GMT-06:00, where it is 23 of the previous day.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // %+03d always writes the sign and two digits, e.g. GMT-06:00 or GMT+05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void whatIsShown() throws Exception {
        // Saved because at(hour) changes the default zone for the whole JVM; the finally block
        // puts it back.
        TimeZone zone = TimeZone.getDefault();
        String ad = "{\"type\":\"ad\",\"title\":\"Sale\",\"content\":\"Chips -50%\"}";
        try {
            // logged out: nothing shown, the badge untouched
            deliver(NOTICE);
            assertTrue(shown(0).isEmpty());
            assertEquals(0, PPSdk.Badge().getBadgeCount());
            // no night consent: no ad from 22 to 8
            PPEula.Factory.getInstance().updateAdvertiseAgree(true, false);
            login("u1", "ci1");
            at(23);
            deliver(ad);
            assertTrue(shown(0).isEmpty());
            // Noon lies outside the night window, so the same ad is now shown.
            at(12);
            deliver(ad);
            assertEquals(1, shown(1).size());
            // remote ads only while allowed; other remote pushes always
            PPPushRemote.Factory.getInstance().updatePushAllow(false);
            settleUntil(() -> !PPPushRemote.Factory.getInstance().isPushAllow());
            // A null type clears every notification, so the checks that follow count from zero.
            PPPush.Factory.getInstance().cancelNotification(game, null);
            deliver(ad);
            assertTrue(shown(0).isEmpty());
            deliver(NOTICE);
            assertEquals(1, shown(1).size());
            // a message without its text is no message: not even the listener hears it
            push.setOnReceivedListener(new PPUnityCallback<>("main", "onPushReceived"));
            // The title is empty and there is no content, so the message is dropped before any
            // listener is called.
            deliver("{\"type\":\"notice\",\"title\":\"\"}");
            assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m.contains("onPushReceived")));
        } finally {
            TimeZone.setDefault(zone);
            push.setOnReceivedListener(null);
        }
    }

    @Test
    public void localPushAfterReboot() {
        login("u1", "ci1");
        PPPushLocal.Factory.getInstance().registerPush(game, 7, 60_000, "{\"type\":\"local\",\"title\":\"Chips\",\"content\":\"ready\"}");
        AlarmManager alarms = game.getSystemService(AlarmManager.class);
        // Cancelling every scheduled alarm mimics a reboot that loses them; the boot broadcast
        // must then schedule alarm 7 again for it to show after the wait.
        shadowOf(alarms).getScheduledAlarms().forEach(a -> alarms.cancel(a.operation));
        game.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(game.getPackageName()));
        settle();
        unity.run("wait 61000");
        assertEquals(List.of(tag + "local: Chips / ready"), shown(1));
    }
}
