/*
 * Drives each public job of the SDK end to end on top of PlatformTest, which launches and
 * configures the game. Each test calls an SDK entry point, steps the screens with unity.run
 * commands, then checks the message Unity received (read with last()) or the value a collect()
 * callback got (read with result()), along with the server's records. The config adds an external
 * platform code and session id, from which configureAndStart expects the device id to be derived.
 */
package com.brareno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.installreferrer.api.ReferrerDetails;
import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.badge.internal.PPBadgeImpl;
import com.brareno.banner.PPBanner;
import com.brareno.base.PPBase;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.fragment.PPWebCloseFragment;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.util.PPSecureUtil;
import com.brareno.base.util.PPWebUtil;
import com.brareno.device.PPDevice;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.eula.PPEula;
import com.brareno.external.PPExternal;
import com.brareno.network.PPNetwork;
import com.brareno.network.model.PPApiServer;
import com.brareno.referrer.api.PPReferrerApi;
import com.brareno.analytics.PPTracking;
import com.brareno.unity.callback.PPUnityCallback;
import com.brareno.unity3d.CachedWWW;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One test per job of the platform SDK's core, as the SDK joins its parts. */
public class PlatformJobsTest extends PlatformTest {


    /**
     * String.replace changes every '}', so this works only while the base JSON has a single brace,
     * its last character.
     */
    @Override
    protected String config() {
        return super.config().replace("}", ",\"external_platform_code\":\"BAND\",\"external_platform_session_id\":\"s1\"}");
    }

    @Test
    public void configureAndStart() {
        assertEquals(1001, PPApp.getAppId());
        assertEquals("key1001", PPApp.getAppKey());
        assertEquals("1.0", PPApp.getAppVersionName());
        assertEquals(PPApiServer.DEV, PPNetwork.getApiServer());
        assertEquals(game.getApplication(), PPBase.Factory.getInstance().getAppContext());
        // The UDID is the MD5 of the lowercased platform code, the app id and the session id:
        // "BAND", 1001 and "s1" give "band1001s1".
        assertEquals(PPSecureUtil.getMd5("band1001s1"), PPDevice.Factory.getInstance().getUdid());
    }

    @Test
    public void termsConsent() {
        PPEula eula = PPEula.Factory.getInstance();
        List<String> done = new ArrayList<>();
        // a Void callback of its own, as the login flow passes: the page's consent (value=true) must reach it
        PPCallback<Void> callback = new PPCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                done.add("agreed");
            }
        };
        // With nothing agreed, the first check opens the terms page as one web view; the agree
        // link with ad and night flags set to Y answers the callback and sets all three
        // agreements.
        eula.checkPublisherPolicy(game, callback);
        screen();
        assertTrue(unity.webViews().size() == 1);
        unity.run("link \"brareno:eula?link=agree&ad_terms_agree=Y&isNight=Y\"");
        assertEquals(List.of("agreed"), done);
        assertTrue(eula.isPublisherPolicy() && eula.isAdvertiseTerm() && eula.isAdvertiseNightTerm());
        // Once agreed, a second check answers at once with no page and no settle, so the list
        // grows to two.
        eula.checkPublisherPolicy(game, callback);
        assertEquals(2, done.size());

        // With the agreement cleared the page opens again; backing out raises the leave-the-game
        // dialog, and confirming it fails the Unity callback with code 1 and "canceled".
        eula.setAgreeAllPolicy(false);
        eula.checkPublisherPolicy(game, new PPUnityCallback<>("t1"));
        settle();
        unity.run("back");
        // logged out, back asks whether to leave the game
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Unity messages read Object.Method(id|outcome|...|json); the id is the one given to
        // PPUnityCallback.
        assertEquals("BrareNo.OnEvent2(t1|onFail|1|1|{\"response_code\":1,\"value\":{\"error_message\":\"canceled\"}})", last());

        // The first argument sets the ad consent and the second the night consent, as the two
        // asserts show.
        eula.updateAdvertiseAgree(false, true);
        assertFalse(eula.isAdvertiseTerm());
        assertTrue(eula.isAdvertiseNightTerm());

        // in a language with digits of its own, the page's address and the answer's JSON keep ASCII ones
        Locale locale = Locale.getDefault();
        // Restored in finally, so a failed assert does not leave later tests running under this
        // locale.
        Locale.setDefault(new Locale("ar"));
        try {
            eula.openTermsAndPolicy(game, new PPUnityCallback<>("t2"));
            settle();
            assertTrue(unity.webViews().size() == 1);
            // The terms address is the config's api_url plus the policy path and app_id=1001.
            assertEquals(server.address + "/mobile/policies/terms?app_id=1001", shadowOf(unity.webViews().get(0)).getLastLoadedUrl());
            unity.run("back");
            // Closing the terms page with back counts as success with a null value.
            assertEquals("BrareNo.OnEvent2(t2|onSuccess|1|1|{\"response_code\":0, \"value\": null})", last());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void personCertification() {
        // The event code passed in reaches the web fragment as its "event_code" argument.
        PPAuth.Factory.getInstance().openPersonCert(game, "ev1", new PPUnityCallback<>("c1"));
        settle();
        assertTrue(((PPActivity) unity.top()).getSupportFragmentManager().getFragments().get(0).getArguments().getString("event_code").equals("ev1"));
        // A cert link with close=true and result=OK ends the screen as success with a null value.
        unity.run("link \"brareno://cert?close=true&result=OK\"");
        assertEquals("BrareNo.OnEvent2(c1|onSuccess|1|1|{\"response_code\":0, \"value\": null})", last());
    }

    @Test
    public void maintenanceAndPromotionBanners() {
        PPBanner banner = PPBanner.Factory.getInstance();
        // With the server's default state the check answers success with false.
        banner.checkMaintenanceBanner(game, new PPUnityCallback<>("m1"));
        settle();
        assertEquals("BrareNo.OnEvent2(m1|onSuccess|1|1|{\"response_code\":0, \"value\": false})", last());

        banner.openPromotionBanner(game, null, new PPUnityCallback<>("b1"));
        screen();
        // still shown after a screen rotation
        unity.run("recreate");
        // Looked up after the recreate, so this is the checkbox on the new activity.
        CheckBox hide = (CheckBox) unity.find("pp_cb_today_hide");
        assertEquals(game.getString(R.string.pp_banner_hide_today), hide.getText().toString());
        // Checking it before closing stores the banner as hidden, which the next call depends on.
        hide.setChecked(true);
        unity.run("click pp_btn_close");
        assertEquals("BrareNo.OnEvent2(b1|onSuccess|1|1|{\"response_code\":0, \"value\": null})", last());

        // hidden until tomorrow: nothing to show
        banner.openPromotionBanner(game, null, new PPUnityCallback<>("b2"));
        // Answered without settling and without a screen: the SDK's activity is not on top.
        assertEquals("BrareNo.OnEvent2(b2|onSuccess|1|1|{\"response_code\":0, \"value\": null})", last());
        assertFalse(unity.top() instanceof PPActivity);
    }

    @Test
    public void runtimePermissions() {
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        // Robolectric starts with no runtime permission granted.
        assertFalse(PPPermissionManager.hasPermission(game, contacts[0]));
        // With false the permission is optional: a denial fails the callback with code 900 and the
        // denied list, with no settings dialog as in the required case.
        PPPermissionManager.grantPermissions(game, contacts, false, "Contacts", new PPUnityCallback<>("p1"));
        settle();
        unity.run("permissions deny");
        assertEquals("BrareNo.OnEvent2(p1|onFail|1|1|{\"response_code\":900,\"value\":{\"error_message\":\"Permission denied\",\"permissions\":[\"android.permission.READ_CONTACTS\"]}})", last());

        // Required this time; the grant given after a rotation must still reach the request made
        // before it.
        PPPermissionManager.grantPermissions(game, contacts, true, "Contacts", new PPUnityCallback<>("p2"));
        settle();
        // the screen rotates while the system asks
        unity.run("recreate");
        unity.run("permissions allow");
        assertEquals("BrareNo.OnEvent2(p2|onSuccess|1|1|{\"response_code\":0, \"value\": null})", last());
        assertTrue(PPPermissionManager.hasPermission(game, contacts[0]));
    }

    @Test
    public void appIconBadge() {
        List<Intent> counts = new ArrayList<>();
        // Catches the badge broadcast the SDK sends, so the test can read its extras.
        game.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                counts.add(intent);
            }
        }, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        PPBadgeImpl badge = new PPBadgeImpl();
        // A delay of 0 sends at once: count 3 and the game activity's class name go out as extras.
        badge.setBadgeCount(game, 3, 0);
        settle();
        assertEquals(3, counts.get(0).getIntExtra("badge_count", 0));
        assertEquals(game.getClass().getName(), counts.get(0).getStringExtra("badge_count_class_name"));

        // With a 60 000 ms delay the count stays 3 until the wait command moves the clock 60 s on.
        badge.setBadgeCount(game, 7, 60_000);
        assertEquals(3, badge.getBadgeCount());
        unity.run("wait 60000");
        assertEquals(7, badge.getBadgeCount());
    }

    @Test
    public void genericRequestWithAndWithoutToken() {
        Map<String, Object> params = new HashMap<>();
        params.put("notice", "hi");
        // Without a token the data is stored app-wide, under the key app:1001/notice.
        PPAuth.Factory.getInstance().request("/game/notice", "post", params, false, collect());
        assertEquals("{\"notice\":\"hi\"}", result());
        assertEquals("hi", server.gameData.get("app:1001/notice").get("notice"));

        long member = login("u1", "ci1").getMember().getMemberId();
        params.put("best", 10);
        // The map still holds notice, so both keys are sent; 10 comes back as the string "10";
        // "post" and "POST" are both accepted.
        PPAuth.Factory.getInstance().request("/game/score", "POST", params, true, collect());
        assertEquals("{\"best\":\"10\",\"notice\":\"hi\"}", result());
        assertEquals("10", server.gameData.get(member + "/score").get("best"));
    }

    @Test
    public void externalAccount() {
        // The first login of u1 creates the account, so isNewbie is true; the later login of u1 is
        // not new.
        LoginResult login = login("u1", "ci1");
        assertTrue(login.isNewbie());
        assertTrue(PPAuth.Factory.getInstance().isLogin());
        assertEquals(login.getAccessToken(), PPAuth.Factory.getInstance().getAccessToken());

        PPExternal external = PPExternal.Factory.getInstance();
        // Logout answers true, clears the SDK's login and removes the token on the server.
        external.logout(game, "band", collect());
        assertEquals(true, result());
        assertFalse(PPAuth.Factory.getInstance().isLogin());
        assertFalse(server.tokens.containsKey(login.getAccessToken()));

        assertFalse(login("u1", "ci1").isNewbie());
        // unregister also deletes the account on the server, leaving no accounts at all.
        external.unregister(game, "band", collect());
        assertEquals(true, result());
        assertFalse(PPAuth.Factory.getInstance().isLogin());
        assertTrue(server.accounts.isEmpty());

        login("u2", "ci1");
        // revoke takes no activity; it marks the account band:u2 with revoked_yn Y.
        external.revoke("band", collect());
        assertEquals(true, result());
        assertEquals("Y", server.accounts.get("band:u2").get("revoked_yn"));
    }

    @Test
    public void deviceInfoAndSms() {
        PPDevice device = PPDevice.Factory.getInstance();
        // getInfoFromDevice maps a key to a device field and answers an empty string for an
        // unknown key.
        assertEquals(device.getUdid(), device.getInfoFromDevice("udid"));
        assertEquals(Build.MODEL, device.getInfoFromDevice("model"));
        assertEquals("", device.getInfoFromDevice("unknown"));
        assertFalse(PPDeviceUtil.isAvailableSMS(game));
        // An installed package and a resolver for the smsto: SENDTO intent are both set up before
        // the check turns true.
        unity.run("install com.example.sms");
        Intent sms = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:"));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.sms";
        info.activityInfo.name = "com.example.sms.Send";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(sms, info);
        assertTrue(PPDeviceUtil.isAvailableSMS(game));
    }

    @Test
    public void trackingEvent() {
        PPTracking.Factory.getInstance().logTrackingEvent(game, "purchase_tracking", "{\"order_id\":\"o1\"}");
        // The event is sent on a background thread, so the test waits until the server records it.
        settleUntil(() -> !server.events.isEmpty());
        Map<String, Object> event = server.events.get(0);
        assertEquals("purchase_tracking", event.get("category"));
        assertEquals("{\"order_id\":\"o1\"}", event.get("data"));
        // The SDK adds an adid value of its own to the event.
        assertNotNull(event.get("adid"));
    }

    @Test
    public void installAndInvitationReferrer() {
        Bundle details = new Bundle();
        details.putString("install_referrer", "utm_source=band");
        details.putLong("referrer_click_timestamp_seconds", 10);
        // Registered without a login; the id the server gives comes back as the result.
        PPReferrerApi.registerReferrer(game, new ReferrerDetails(details), collect());
        assertEquals("referrer-1", result());
        Map<String, Object> saved = server.referrers.get(0);
        assertEquals("utm_source=band", saved.get("referrer"));
        assertEquals("1001", saved.get("app_id"));
        // The click time is sent in seconds as given: 10 becomes "10".
        assertEquals("10", saved.get("referrer_click_time"));
        assertNotNull(saved.get("adid"));

        login("u1", "ci1");
        // The invitation referrer needs the login above and is stored with the Android id.
        PPReferrerApi.registerInvitationReferrer(game, "inviter=7", collect());
        assertEquals("inviter=7", ((Map<?, ?>) result()).get("referrer"));
        assertEquals(PPDeviceUtil.getAndroidId(game), server.invitations.get(0).get("device_id"));
    }

    @Test
    public void cachedDownloadForUnity() {
        // open answers true before any query is made.
        assertTrue(CachedWWW.open(game));
        // queryData names the Unity object, method and key to call when the download ends; the
        // task keeps the status and the bytes.
        CachedWWW.Task task = new CachedWWW().queryData(game, "Loader", "OnData", "k1", server.address + "/cdn/hello.txt");
        settle();
        assertEquals("Loader.OnData(k1)", last());
        assertEquals(200, task.getStatusCode());
        assertEquals("hello from the platform", new String(task.getData()));

        // A 404 still calls Unity back with the key, so the receiver has to read the status code
        // to tell failure.
        task = new CachedWWW().queryData(game, "Loader", "OnData", "k2", server.address + "/cdn/missing.txt");
        settle();
        assertEquals("Loader.OnData(k2)", last());
        assertEquals(404, task.getStatusCode());
    }

    @Test
    public void openUrl() {
        // An outside address goes to an intent leaving the app, recorded in unity.outside.
        PPWebUtil.openUrlView(game, "https://example.org/news");
        settle();
        assertEquals("https://example.org/news", unity.outside.get(0).getDataString());

        // The inner view opens the SDK activity with a closable web fragment; closing takes the
        // activity away.
        PPWebUtil.openUrlInnerView(game, server.address + "/pages/news");
        settle();
        assertTrue(((PPActivity) unity.top()).getSupportFragmentManager().getFragments().get(0) instanceof PPWebCloseFragment);
        unity.run("click pp_btn_close");
        assertFalse(unity.top() instanceof PPActivity);

        // The titled variant shows the given title in its bar and has its own close button.
        PPWebUtil.openUrlInnerTitleView(game, "News", server.address + "/pages/news");
        settle();
        assertEquals("News", ((TextView) unity.find("pp_bar_title_text")).getText().toString());
        unity.run("click pp_bar_close");
        assertFalse(unity.top() instanceof PPActivity);
    }
}
