/*
 * Checks the branches and error paths behind the SDK's jobs by changing the server's state maps
 * before a call, then reading the outcome through collect()/result(), the Unity message log, or
 * whether Robolectric recorded the process as killed. Stored state is checked from both sides: the
 * SDK's flags and the server's or the cache's values.
 */
package com.brareno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.banner.PPBanner;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.util.PPDateUtil;
import com.brareno.eula.PPEula;
import com.brareno.external.PPExternal;
import com.brareno.network.exception.PPApiException;
import com.brareno.network.exception.PPNetworkException;
import com.brareno.unity.callback.PPUnityCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.Map;

/** The rules, branches and error paths the platform SDK's jobs rest on. */
public class PlatformRulesTest extends PlatformTest {


    /**
     * The server's terms record for the logged-in member: the SDK's token maps to the member key,
     * which indexes the eula map.
     */
    private Map<String, Object> serverTerms() {
        return server.eula.get(server.tokens.get(PPAuth.Factory.getInstance().getAccessToken()));
    }

    @Test
    public void loggedInTermsFollowTheServer() {
        PPEula eula = PPEula.Factory.getInstance();
        eula.setAgreeAllPolicy(true);
        login("u1", "ci1");
        // a new SDK version forgets the stored agreements; the server still has none, so the page opens
        PPDataCacheManager.putString("pp_eula_version", "0.1");
        eula.checkPublisherPolicy(game, collect());
        screen();
        assertFalse(eula.isPublisherPolicy());
        // Agreeing on the page answers the callback with null.
        unity.run("link \"brareno:eula?link=agree\"");
        assertEquals(null, result());

        eula.setAgreeAllPolicy(false);
        // With the local agreement cleared, the server's Y flags are enough: the check answers
        // with no page and copies them into the SDK's flags.
        Map<String, Object> terms = serverTerms();
        terms.put("mobile_service_eula_yn", "Y");
        terms.put("privacy_eula_yn", "Y");
        terms.put("ad_terms_agree_yn", "Y");
        eula.checkPublisherPolicy(game, collect());
        assertEquals(null, result());
        assertTrue(eula.isMobileServicePolicy() && eula.isPrivacyPolicy() && eula.isAdvertiseTerm());

        // logged in, consent goes to the server first
        eula.updateAdvertiseAgree(false, true);
        // The flag changes only after the server call returns, so the test waits for it.
        settleUntil(() -> !eula.isAdvertiseTerm());
        assertEquals("N", terms.get("ad_terms_agree_yn"));
    }

    @Test
    public void rejectedTokenLogsOutAndErrorsReachUnity() {
        login("u1", "ci1");
        // Clearing the server's tokens makes the token the SDK still holds invalid.
        server.tokens.clear();
        PPAuth.Factory.getInstance().request("/game/score", "GET", null, true, new PPUnityCallback<>("r1"));
        settle();
        // The server's result code 1001 reaches Unity as response_code 5 with its message; the SDK
        // then drops the login and its token.
        assertEquals("BrareNo.OnEvent2(r1|onFail|1|1|{\"response_code\":5,\"value\":{\"error_message\":\"invalid access token\",\"result_code\":\"1001\",\"error_params\":{}}})", last());
        assertFalse(PPAuth.Factory.getInstance().isLogin());
        assertEquals(null, PPAuth.Factory.getInstance().getAccessToken());

        // An unknown path gives result code 9404 as a PPApiException; a stopped server gives a
        // PPNetworkException instead.
        PPAuth.Factory.getInstance().request("/no/such/api", "GET", null, false, collect());
        assertEquals("9404", ((PPApiException) result()).getResultCode());
        server.stop();
        PPAuth.Factory.getInstance().request("/game/score", "GET", null, false, collect());
        assertTrue(result() instanceof PPNetworkException);
    }

    @Test
    public void externalLoginOverTheCertLimitLogsOut() {
        // Three accounts under ci1 fill the limit; a fourth login with it fails with 1102 and also
        // ends the current login.
        for (int i = 1; i <= 3; i++) {
            login("u" + i, "ci1");
        }
        assertTrue(PPAuth.Factory.getInstance().isLogin());
        PPExternal.Factory.getInstance().login(game, "band", "u4", "t", "ci1", "20200101", collect());
        PPApiException e = (PPApiException) result();
        assertEquals("1102", e.getResultCode());
        assertFalse(PPAuth.Factory.getInstance().isLogin());
    }

    @Test
    public void personCertEndings() {
        // CANCEL ends as a PPCancelException, FAIL as a PPApiException carrying msg as its result
        // message.
        PPAuth.Factory.getInstance().openPersonCert(game, "ev", collect());
        settle();
        unity.run("link \"brareno://cert?close=true&result=CANCEL\"");
        assertTrue(result() instanceof PPCancelException);
        PPAuth.Factory.getInstance().openPersonCert(game, "ev", collect());
        settle();
        unity.run("link \"brareno://cert?close=true&result=FAIL&msg=cert_limit\"");
        assertEquals("cert_limit", ((PPApiException) result()).getResultMsg());

        // a mandatory certification closed without success ends the game
        ((PPAuthImpl) PPAuth.Factory.getInstance()).openPersonCert(game, "cert", null, null, true, collect());
        settle();
        // Success keeps the process alive; backing out of the same mandatory screen kills it.
        unity.run("link \"brareno://cert?close=true&result=OK\"");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ((PPAuthImpl) PPAuth.Factory.getInstance()).openPersonCert(game, "cert", null, null, true, collect());
        settle();
        unity.run("back");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void maintenance() {
        // A maintenance banner opens a screen with the hide checkbox invisible; closing it answers
        // true.
        server.maintenanceBanner = server.banner(9, "HTML", 0, null);
        PPBanner.Factory.getInstance().checkMaintenanceBanner(game, collect());
        screen();
        assertEquals(View.INVISIBLE, unity.find("pp_cb_today_hide").getVisibility());
        unity.run("back");
        assertEquals(true, result());

        // Inspection open for this app, named Poker by app_name, shows the inspection page;
        // listing it in non_kill_apps keeps the process after closing, an empty list kills it.
        server.inspection.put("open_yn", "Y");
        server.inspection.put("disable_apps", List.of("Poker"));
        server.inspection.put("non_kill_apps", List.of("Poker"));
        PPBanner.Factory.getInstance().checkMaintenanceBanner(game, collect());
        screen();
        assertEquals(server.address + "/pages/inspection", shadowOf(unity.webViews().get(0)).getLastLoadedUrl());
        unity.run("click pp_btn_close");
        assertEquals(true, result());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        server.inspection.put("non_kill_apps", List.of());
        PPBanner.Factory.getInstance().checkMaintenanceBanner(game, collect());
        screen();
        unity.run("click pp_btn_close");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void bannersQueueAndHideForDays() {
        // A banner with id 2 and a hide period of 3 is added; after the first close the web view
        // holds banner 2's page, with a label for its 3 days.
        server.banners.add(server.banner(2, "HTML", 3, null));
        PPBanner.Factory.getInstance().openPromotionBanner(game, null, collect());
        screen();
        unity.run("click pp_btn_close");
        CheckBox hide = (CheckBox) unity.find("pp_cb_today_hide");
        assertEquals("3일 동안 보지 않기", hide.getText().toString());
        assertEquals(server.address + "/pages/banner2", shadowOf(unity.webViews().get(0)).getLastLoadedUrl());
        hide.setChecked(true);
        unity.run("back");
        assertEquals(null, result());
        // The hide store maps a banner id to the time it shows again: id 2 to getNextNDay(3).
        assertEquals("{\"2\":" + PPDateUtil.getNextNDay(3) + "}", PPDataCacheManager.getString("pp_banner_hide", null));
        // getNextNDay(3) lies three days, 3 × 86 400 000 ms, after getNextNDay(0), within one
        // hour.
        assertEquals(PPDateUtil.getNextNDay(3), PPDateUtil.getNextNDay(0) + 3 * 86_400_000L, 3_600_000L);

        // only banner 1 is left to show
        PPBanner.Factory.getInstance().openPromotionBanner(game, null, collect());
        screen();
        assertEquals(server.address + "/pages/banner1", shadowOf(unity.webViews().get(0)).getLastLoadedUrl());
    }

    @Test
    public void requiredPermissionDeniedOffersTheSettings() {
        // Required and given no display name, a denial opens the settings dialog, whose label
        // comes from the permission itself.
        PPPermissionManager.grantPermissions(game, new String[] {Manifest.permission.READ_CONTACTS}, true, null, collect());
        settle();
        unity.run("permissions deny");
        android.app.Dialog settings = ShadowAlertDialog.getLatestDialog();
        assertEquals("연락처", ((TextView) settings.findViewById(R.id.pp_tv_permission)).getText().toString());
        // The exit button fails the callback with error code 900, as the optional denial does.
        settings.findViewById(R.id.pp_btn_exit).performClick();
        assertEquals(900, ((PPException) result()).getErrorCode());
    }
}
