/*
 * Calls each Unity-facing method of the facade with a request key, then checks the OnEvent2
 * message Unity receives for that key, working any screens in between through the unity host's
 * commands. Before each test the facade is initialized on the game activity with the configuration
 * switched to the REAL server. After each test the push, newbie and retry-purchase listeners on
 * PPSdk are cleared. The unity(key) helper takes the first message for a key and removes every
 * part of that answer, so calling it again with "main" reads the next event rather than the same
 * one.
 */
package com.brareno.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.ContactsContract;

import com.brareno.PPLoginCallback;
import com.brareno.PPSdk;
import com.brareno.R;
import com.brareno.eula.PPEula;
import com.brareno.member.MemberJobsTest;
import com.brareno.member.MemberTest;
import com.brareno.member.api.PPLoginApi;
import com.brareno.network.PPNetwork;
import com.brareno.network.model.PPApiServer;
import com.unity3d.host.PushHost;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** One test per job of the facade, created and called as Unity does; each checks what reaches Unity. */
public class PPFacadeImplTest extends MemberTest {
    /**
     * The tail of a successful answer in one part with a null value. Tests that expect another
     * event name swap out onSuccess.
     */
    private static final String OK_NULL = "|onSuccess|1|1|{\"response_code\":0, \"value\": null})";
    private final PPFacadeImpl pp = new PPFacadeImpl();

    @Before
    public void startFacade() {
        pp.initialize(game);
        // config() comes from MemberTest; replacing "DEV" with "REAL" selects the REAL server,
        // which startAndMainEvents asserts.
        pp.setProperties(config().replace("\"DEV\"", "\"REAL\""));
    }

    @After
    public void dropListeners() {
        // These are static setters on PPSdk, so without this the listeners would outlive the test
        // and answer in the next one.
        PPSdk.setOnPushReceivedListener(null);
        PPSdk.setOnPushClickedListener(null);
        PPSdk.setOnNewbieListener(null);
        PPSdk.setOnRetryPurchaseListener(null);
    }

    /** the (first part of the) message Unity got for the request key; that answer's messages are taken away */
    private String unity(String key) {
        // The trailing pipe keeps a key such as "l1" from matching messages for "l10".
        String start = "BrareNo.OnEvent2(" + key + "|";
        settleUntil(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(start)));
        String first = UnityPlayer.messages.stream().filter(m -> m.startsWith(start)).findFirst().orElse("none for " + key);
        // head runs up to the pipe after the event name. Example: for
        // "BrareNo.OnEvent2(main|onNewbie|1|2|..." it is "BrareNo.OnEvent2(main|onNewbie|", so
        // both parts 1|2 and 2|2 are removed together.
        String head = first.substring(0, first.indexOf('|', start.length()) + 1);
        UnityPlayer.messages.removeIf(m -> m.startsWith(head));
        return first;
    }

    private void externLogin(String key, String user) {
        pp.loginByExternProvider(key, "band", user, "band-token", "ci1", "20200101");
        // Only the first part number is checked, since a login answer can be split into several
        // parts.
        assertTrue(unity(key).startsWith("BrareNo.OnEvent2(" + key + "|onSuccess|1|"));
    }

    @Test
    public void startAndMainEvents() throws Exception {
        assertEquals(PPApiServer.REAL, PPNetwork.getApiServer());
        externLogin("x1", "new1");
        // A first login of a new user raises onNewbie on main, here split into two parts, followed
        // by onRetryPurchase with an empty list.
        assertTrue(unity("main").startsWith("BrareNo.OnEvent2(main|onNewbie|1|2|{\"response_code\":0, \"value\": {\"access_token\""));
        assertEquals("BrareNo.OnEvent2(main|onRetryPurchase|1|1|{\"response_code\":0, \"value\": []})", unity("main"));
        // The test sets no push listener, so these main messages come from the facade's own
        // listeners, which dropListeners clears afterwards.
        PushHost.deliver("{\"id\":5,\"type\":\"notice\",\"title\":\"Tonight\",\"content\":\"Double chips\"}");
        assertTrue(unity("main").startsWith("BrareNo.OnEvent2(main|onPushReceived|1|1|{\"response_code\":0, \"value\": \"{\\\"from\\\":\\\"remote\\\",\\\"id\\\":5,"));
        PushHost.tap("notice");
        assertEquals("BrareNo.OnEvent2(main" + OK_NULL.replace("onSuccess", "onPushClicked"), unity("main"));
    }

    @Test
    public void logInAndOut() {
        agreeTerms();
        account("kim@example.com");
        // The login screen is driven by hand: choose the member login, type the credentials, press
        // login.
        pp.login("l1");
        screen();
        unity.run("click pp_btn_pmang");
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "pw");
        unity.run("click pp_btn_login");
        assertTrue(unity("l1").contains("\"email\":\"kim@example.com\""));
        // Auto-login reuses the session just made and answers with the same email.
        pp.autoLogin("l2");
        assertTrue(unity("l2").contains("\"email\":\"kim@example.com\""));
        pp.logout("l3");
        assertEquals("BrareNo.OnEvent2(l3|onSuccess|1|1|{\"response_code\":0, \"value\": true})", unity("l3"));
    }

    @Test
    public void accountJobs() {
        agreeTerms();
        account("kim@example.com");
        // An anonymous login first, so openMergeToPmangID has an anonymous account to merge into
        // the email account.
        PPLoginApi.requestAnonymous(game, new PPLoginCallback(game, collect()));
        result();
        pp.openMergeToPmangID("m1");
        screen();
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "pw");
        unity.run("click pp_btn_login");
        assertTrue(unity("m1").startsWith("BrareNo.OnEvent2(m1|onSuccess|1|2|{\"response_code\":0, \"value\": {\"login_result\":{\"access_token\""));
        // The answer for account screens that end without a new login or a logout.
        String account = "|onSuccess|1|1|{\"response_code\":0, \"value\": {\"login_result\":null,\"logout\":false}})";
        pp.certifyValidAccount("c1", "ev1");
        assertEquals("BrareNo.OnEvent2(c1" + account, unity("c1"));
        pp.openDashboard("d1");
        screen();
        unity.run("back");
        // Leaving the dashboard with back still answers with success and the same account result.
        assertEquals("BrareNo.OnEvent2(d1" + account, unity("d1"));
        pp.unregister("u1");
        screen();
        // The close link with result=OK ends the unregister screen with a value of true.
        unity.run("link \"brareno://unregister?close=true&result=OK\"");
        assertEquals("BrareNo.OnEvent2(u1|onSuccess|1|1|{\"response_code\":0, \"value\": true})", unity("u1"));
        // A fresh anonymous account, since the previous one was just unregistered.
        PPLoginApi.requestAnonymous(game, new PPLoginCallback(game, collect()));
        result();
        pp.unregisterAnonymousUser("u2");
        assertEquals("BrareNo.OnEvent2(u2|onSuccess|1|1|{\"response_code\":0, \"value\": true})", unity("u2"));
    }

    @Test
    public void profile() {
        account("kim@example.com");
        loginWith("kim@example.com");
        pp.openProfile("p1", "gender");
        // Choosing female in the dialog answers with the changed field only.
        inDialog(R.id.pp_ll_female).performClick();
        assertEquals("BrareNo.OnEvent2(p1|onSuccess|1|1|{\"response_code\":0, \"value\": {\"gender\":\"F\"}})", unity("p1"));
        pp.getProfile("gender", "p2");
        // getProfile echoes the asked type as profile_type next to the value.
        assertEquals("BrareNo.OnEvent2(p2|onSuccess|1|1|{\"response_code\":0, \"value\": {\"gender\":\"F\"}, \"profile_type\":\"gender\"})", unity("p2"));
        pp.getProfileAll("p3");
        assertTrue(unity("p3").startsWith("BrareNo.OnEvent2(p3|onSuccess|1|1|{\"response_code\":0, \"value\": {\"nickname\":\"kim\",\"gender\":\"F\""));
    }

    @Test
    public void termsAndCertification() {
        pp.setAgreeAllPolicy(false);
        pp.checkPublisherPolicy("e1");
        screen();
        // Agreeing through the terms page's link ends the check with a null success.
        unity.run("link \"brareno:eula?link=agree&ad_terms_agree=Y&isNight=N\"");
        assertEquals("BrareNo.OnEvent2(e1" + OK_NULL, unity("e1"));
        pp.openTermsAndPolicy("e2");
        screen();
        unity.run("back");
        assertEquals("BrareNo.OnEvent2(e2" + OK_NULL, unity("e2"));
        pp.setPublisherPolicy(false);
        assertFalse(PPEula.Factory.getInstance().isPublisherPolicy());
        pp.setAdvertisePolicy(false, true);
        // Settles because the advertise consent is applied in the background before the getters
        // reflect it.
        settle();
        assertFalse(pp.isAdvertiseTerm());
        assertTrue(pp.isAdvertiseNightTerm());
        pp.openPersonCert("e3", "ev1");
        screen();
        unity.run("link \"brareno://cert?close=true&result=OK\"");
        assertEquals("BrareNo.OnEvent2(e3" + OK_NULL, unity("e3"));
    }

    @Test
    public void banners() {
        pp.checkMaintenanceBanner("b1");
        assertEquals("BrareNo.OnEvent2(b1|onSuccess|1|1|{\"response_code\":0, \"value\": false})", unity("b1"));
        pp.openPromotionBanner("b2", "");
        screen();
        unity.run("click pp_btn_close");
        assertEquals("BrareNo.OnEvent2(b2" + OK_NULL, unity("b2"));
    }

    @Test
    public void permissions() {
        // The names are separated by a comma and a space; a denial answers onFail with code 900
        // and both names trimmed.
        pp.grantPermissions("g1", "android.permission.READ_CONTACTS, android.permission.CALL_PHONE", false, "Contacts");
        screen();
        unity.run("permissions deny");
        assertEquals("BrareNo.OnEvent2(g1|onFail|1|1|{\"response_code\":900,\"value\":{\"error_message\":\"Permission denied\","
                + "\"permissions\":[\"android.permission.READ_CONTACTS\",\"android.permission.CALL_PHONE\"]}})", unity("g1"));
        pp.grantPermissions("g2", Manifest.permission.CALL_PHONE, false, "Phone");
        screen();
        unity.run("permissions allow");
        assertEquals("BrareNo.OnEvent2(g2" + OK_NULL, unity("g2"));
        // the SDK's own: the guide shows the denied ones, then they are asked for
        pp.checkPPPermissions("g3", "android.permission.READ_CONTACTS,android.permission.CALL_PHONE");
        settle();
        unity.run("click pp_btn_allow");
        screen();
        // After the guide's allow button, the system request holds READ_CONTACTS alone.
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), List.of(shadowOf(unity.top()).getLastRequestedPermission().requestedPermissions));
        unity.run("permissions allow");
        assertEquals("BrareNo.OnEvent2(g3" + OK_NULL, unity("g3"));
        assertTrue(pp.hasPermission(Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void customerCenter() {
        pp.openCustomerCenter("cs1", "{\"category\":\"payment\"}");
        screen();
        // The newest web view holds the customer center page, whose url must carry the category
        // and the app id.
        String page = shadowOf(unity.webViews().get(unity.webViews().size() - 1)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.address + "/customercenter?") && page.contains("category=payment") && page.contains("app_id=1001"));
        // The page closing itself through the JS interface ends the request with a null success.
        unity.run("js PPAndroidInterface close");
        assertEquals("BrareNo.OnEvent2(cs1" + OK_NULL, unity("cs1"));
    }

    @Test
    public void remotePush() {
        externLogin("x1", "u1");
        pp.setPushAllow(false);
        // Waits because the change goes through the server before isPushAllow reads false.
        settleUntil(() -> !pp.isPushAllow());
        pp.getPushToken("t1");
        assertTrue(unity("t1").startsWith("BrareNo.OnEvent2(t1|onSuccess|1|1|{\"response_code\":0, \"value\": \"fcm-"));
        pp.subscribeToTopicPush("event");
        pp.subscribeToTopicPush("notice");
        pp.unsubscribeFromTopicPush("notice");
        pp.getSubscribedToTopicPush("t2");
        // Topics behave as in PushTest: "notice" was removed, so only "event" is listed.
        assertTrue(unity("t2").startsWith("BrareNo.OnEvent2(t2|onSuccess|1|1|{\"response_code\":0, \"value\": [{\"topic\":\"event\",\"add_dt\":"));
    }

    @Test
    public void localPush() throws Exception {
        externLogin("x1", "u1");
        pp.setLocalPushAllow(false);
        // The flag is read back at once, with no settle needed.
        assertFalse(pp.isLocalPushAllow());
        pp.setLocalPushAllow(true);
        pp.registerAlarm(7, 60_000, "{\"type\":\"local\",\"title\":\"Chips\",\"content\":\"ready\"}");
        pp.registerAlarm(8, 60_000, "{\"type\":\"event\",\"title\":\"Event\",\"content\":\"now\"}");
        pp.registerAlarm(9, 60_000, "{\"type\":\"other\",\"title\":\"Later\",\"content\":\"never\"}");
        // Of the three alarms, 9 is cancelled, so two notifications appear after 61 000 ms.
        pp.cancelAlarm(9);
        unity.run("wait 61000");
        settleUntil(() -> PushHost.shown().size() == 2);
        PushHost.tap("local");
        settle();
        // Tapping a local notification records click info with "from":"local" and the alarm id.
        assertTrue(pp.getPushClickInfo().startsWith("{\"from\":\"local\",\"id\":7,"));
        pp.cancelNotification("event");
        // The tapped notification is no longer shown, so removing the "event" one leaves the list
        // empty.
        assertTrue(PushHost.shown().isEmpty());
    }

    @Test
    public void badge() {
        pp.setBadgeCount(3, 0);
        assertEquals(3, pp.getBadgeCount());
    }

    @Test
    public void purchases() {
        externLogin("x1", "u1");
        // Each purchase flow ends canceled with response code 1, so the four overloads are
        // compared by their request keys alone.
        String canceled = "|onFail|1|1|{\"response_code\":1,\"value\":{\"error_message\":\"canceled\"}})";
        pp.purchase("gold100", "b1");
        assertEquals("BrareNo.OnEvent2(b1" + canceled, unity("b1"));
        pp.purchase("gold100", true, "b2");
        assertEquals("BrareNo.OnEvent2(b2" + canceled, unity("b2"));
        pp.purchase("vip_month", "vip_old", "b3");
        assertEquals("BrareNo.OnEvent2(b3" + canceled, unity("b3"));
        pp.purchase("gold100", false, null, "b4", "prize1", "from-event");
        assertEquals("BrareNo.OnEvent2(b4" + canceled, unity("b4"));
        // The user payload given to the longest overload reaches the server with the payment.
        assertTrue(server.purchasePush.payments.values().stream().anyMatch(p -> "from-event".equals(p.get("user_payload"))));
        pp.finishPurchase("pay-unknown", "f1");
        // An unknown payment id fails with response code 6 and the server's result code in the
        // value.
        assertTrue(unity("f1").startsWith("BrareNo.OnEvent2(f1|onFail|1|1|{\"response_code\":6,\"value\":{\"error_message\":null,\"result_code\":\"2007\""));
        pp.retryUnfinishedPurchase("r1");
        assertEquals("BrareNo.OnEvent2(r1|onSuccess|1|1|{\"response_code\":0, \"value\": []})", unity("r1"));
    }

    @Test
    public void request() {
        pp.request("/game/level", "{\"level\":\"7\"}", "POST", false, "", "q1");
        // A request is answered with the echoed body and the path it was sent to.
        assertEquals("BrareNo.OnEvent2(q1|onSuccess|1|1|{\"response_code\":0, \"value\": {\"level\":\"7\"},\"path\":\"/game/level\"})", unity("q1"));
    }

    @Test
    public void contacts() {
        // Installs the contacts provider from MemberJobsTest, whose rows make the export answer a
        // count of 2.
        Robolectric.setupContentProvider(MemberJobsTest.Contacts.class, ContactsContract.AUTHORITY);
        account("kim@example.com");
        loginWith("kim@example.com");
        pp.exportContacts("k1");
        assertEquals("BrareNo.OnEvent2(k1|onSuccess|1|1|{\"response_code\":0, \"value\": 2})", unity("k1"));
        // checkDeviceContacts answers true only after READ_CONTACTS has been granted here.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        pp.checkDeviceContacts("k2");
        assertEquals("BrareNo.OnEvent2(k2|onSuccess|1|1|{\"response_code\":0, \"value\": true})", unity("k2"));
        pp.shareInvitation(true, "k3");
        assertEquals("BrareNo.OnEvent2(k3" + OK_NULL, unity("k3"));
        // The invitation is shared through a system chooser started outside the game.
        assertEquals(Intent.ACTION_CHOOSER, unity.outside.get(unity.outside.size() - 1).getAction());
    }

    @Test
    public void device() {
        assertEquals(Build.MODEL, pp.getInfoFromDevice("model"));
        assertFalse(pp.checkSMSEnable());
    }

    @Test
    public void externalAccount() {
        externLogin("x1", "u1");
        pp.logoutByExternProvider("x2", "band");
        assertEquals("BrareNo.OnEvent2(x2|onSuccess|1|1|{\"response_code\":0, \"value\": true})", unity("x2"));
        // The same user can log in again after the provider logout, and again before
        // unregistering.
        externLogin("x3", "u1");
        pp.unregisterMemberByExternProvider("x4", "band");
        assertEquals("BrareNo.OnEvent2(x4|onSuccess|1|1|{\"response_code\":0, \"value\": true})", unity("x4"));
        externLogin("x5", "u2");
        pp.revokeMemberByExternProvider("x6", "band");
        assertEquals("BrareNo.OnEvent2(x6|onSuccess|1|1|{\"response_code\":0, \"value\": true})", unity("x6"));
        // the server refuses a revoked account
        pp.loginByExternProvider("x7", "band", "u2", "band-token", "ci1", "20200101");
        // After revocation the server refuses this user's login, and the failure carries its
        // result code and empty error_params.
        assertEquals("BrareNo.OnEvent2(x7|onFail|1|1|{\"response_code\":5,\"value\":{\"error_message\":\"revoked\",\"result_code\":\"1002\",\"error_params\":{}}})", unity("x7"));
    }

    @Test
    public void trackingEvent() {
        pp.logTrackingEvent("purchase_tracking", "{\"order_id\":\"o1\"}");
        // Tracking events are sent in the background, so the test waits for the server to record
        // one.
        settleUntil(() -> !server.events.isEmpty());
        assertEquals("{\"order_id\":\"o1\"}", server.events.get(0).get("data"));
    }

    @Test
    public void longMessageInParts() {
        // A 900-character value is split into parts of at most 850: part 1|2 with 850 characters,
        // then part 2|2 with the remaining 50.
        PPFacade.UnityMessage("n1", "onNotice", "x".repeat(900));
        assertEquals(List.of("BrareNo.OnEvent2(n1|onNotice|1|2|" + "x".repeat(850) + ")", "BrareNo.OnEvent2(n1|onNotice|2|2|" + "x".repeat(50) + ")"),
                UnityPlayer.messages);
        // An empty value still produces one part, with nothing after the part count.
        PPFacade.UnityMessageToMain("onEmpty", "");
        assertEquals("BrareNo.OnEvent2(main|onEmpty|1|1|)", unity("main"));
    }
}
