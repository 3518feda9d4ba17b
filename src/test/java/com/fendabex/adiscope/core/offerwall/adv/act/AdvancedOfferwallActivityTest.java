/*
 * Opens the offerwall screen as the game does, against a local mediation server set up per test,
 * and checks the rows, rewards, dialogs and history tab. start builds unit OW1 with three items of
 * types CPI, CPA and CPS plus one SP_CPS sponsorship. It then initializes the core against the
 * started server for user1 and launches the game activity; stop shuts the server down after each
 * test. Views are read by id name through the unity host, and dialogs through Robolectric's latest
 * dialog.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendabex.adiscope.core.AdiscopeCore;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.history.BaseOfferwallFragment;
import com.unity3d.host.MediationServer;
import com.unity3d.host.Unity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The offerwall screen as the game starts it, against the mediation server stand-in; tall enough to lay out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AdvancedOfferwallActivityTest {
    /**
     * One day in milliseconds, used against System.currentTimeMillis() for the hide notice.
     */
    private static final long DAY = 86400_000L;
    private final Unity unity = new Unity();
    private final MediationServer server = new MediationServer("media1", "secret1");
    private MediationServer.Offerwall offerwall;
    /**
     * Seconds since the epoch, the unit in which done() times are given.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void start() throws Exception {
        offerwall = server.offerwall("OW1", "gold").types("CPE", "CPA", "CPS").best("CPI", 2).best("CPA", 1).best("CPS", 1)
                .item(1, "CPI", "Install A", "Open A", 300, 1, 0)
                .item(2, "CPA", "Sign up B", "Join B", 100, 1, 0)
                .item(3, "CPS", "Buy C", "Any purchase", 200, 1, -1)
                .sponsorship(9, "SP_CPS", "Shop D", "Double gold", "5,000 won or more", 400, false);
        // server.start() supplies the address the core talks to; the media id and secret match
        // those given to the server.
        AdiscopeCore.initialize(server.start(), "media1", "secret1", "user1");
        unity.launch(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The game starts the unit's offerwall; true once it shows a page. */
    private boolean open(String unitId) {
        Activity game = unity.top();
        game.startActivity(new Intent().setClassName(game, AdvancedOfferwallActivity.class.getName()).putExtra("unitId", unitId));
        // Settles up to 40 rounds. It returns false once the offerwall activity is no longer on
        // top, which means it closed itself, and true once it holds a fragment.
        for (int i = 0; i < 40; i++) {
            unity.settle();
            if (!(unity.top() instanceof AdvancedOfferwallActivity)) {
                return false;
            }
            if (unity.top().getFragmentManager().getFragments().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the shown views of that id name, in order. */
    private List<String> texts(String id) {
        List<String> texts = new ArrayList<>();
        try {
            // find throws IllegalArgumentException past the last view of that id, which ends the
            // loop, so an id with no views gives an empty list.
            for (int n = 0; ; n++) {
                texts.add(((TextView) unity.find(id, n)).getText().toString());
            }
        } catch (IllegalArgumentException end) {
            return texts;
        }
    }

    private String text(String id) {
        // Throws if no view of that id is shown.
        return texts(id).get(0);
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was closed reads as null, so tests can check that none is showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves a string resource by its name, so expectations follow the app's own texts.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    @Test
    public void listShowsTheSectionsAndTheTotalAndARowTakesPartInItsOffer() {
        assertTrue(open("OW1"));
        // sponsorships, then the top offers (the first under the title), then the best-ads fill
        assertEquals(List.of("Shop D", "Install A", "Sign up B", "Buy C"), texts("tv_title"));
        assertEquals(List.of("+400 gold", "+300 gold", "+100 gold", "+200 gold"), texts("tv_reward"));
        // The total is the sum of all rows: 400 + 300 + 100 + 200 = 1,000.
        assertEquals("1,000 gold", text("tv_total_reward"));

        // Row index 1 is Install A, since the sponsorship Shop D is row 0.
        unity.run("click tv_title 1");
        assertEquals("Install A", text("tv_dialog_title"));
        unity.run("click btn_dialog_ok");
        // Gives the participation up to 20 settles to report to the server and open its link
        // outside the app.
        for (int i = 0; i < 20 && unity.outside.isEmpty(); i++) {
            unity.settle();
        }
        assertEquals("https://example.org/offers/1?user=user1", unity.outside.get(0).getDataString());
        assertTrue(server.reports.contains("participation user1 OW1 1"));
        unity.run("click tv_tab_history");
        // After participating, Install A shows in the history tab.
        assertEquals(List.of("Install A"), texts("tv_title"));
    }

    @Test
    public void historyShowsCampaignsAndTheirDialogsAndTheHiddenNoticeStaysHiddenOnTheNextStart() {
        // The history lists campaigns newest first: item 1 at now - 60, sponsorship 9 at now -
        // 600, item 2 at now - 6000.
        offerwall.done("user1", 1, now - 60, 0).done("user1", 9, now - 600, 0).done("user1", 2, now - 6000, 1);
        assertTrue(open("OW1"));
        unity.run("click tv_tab_history");
        // The first visit to the history tab opens the notice dialog; ticking the hide box before
        // closing stores the hiding.
        assertEquals(string("nps_notice_20"), text("tv_dialog_message"));
        unity.run("click cb_today_hide");
        unity.run("click btn_dialog_close");
        assertEquals(List.of("Install A", "Shop D", "Sign up B"), texts("tv_title"));
        assertEquals(List.of(string("nps_offerwall_check_install"), "+400 gold", string("nps_offerwall_expired")), texts("tv_reward"));

        unity.run("click tv_title 1");
        assertEquals("Shop D", text("tv_dialog_title"));
        assertEquals(string("nps_offerwall_participate"), text("btn_dialog_ok"));
        unity.run("click btn_dialog_close");
        unity.run("click tv_title 2");
        assertTrue(text("tv_dialog_message").endsWith(string("nps_offerwall_expired")));
        // An expired campaign's dialog has no participate button.
        assertEquals(View.GONE, unity.find("btn_dialog_ok").getVisibility());
        unity.run("click btn_dialog_close");
        unity.run("click tv_inquiry 0");
        // The inquiry dialog for row 0 names the campaign id 1 and ends with the user id.
        assertTrue(text("tv_dialog_message"), text("tv_dialog_message").contains(": 1\n") && text("tv_dialog_message").endsWith(": user1"));
        unity.run("click btn_dialog_close");

        unity.run("back");
        assertTrue(open("OW1"));
        unity.run("click tv_tab_history");
        // The hiding survives a new start of the screen: no notice this time.
        assertEquals(null, dialog());
        assertEquals(3, texts("tv_title").size());
    }

    @Test
    public void noticeComesBackWhenClosedWithoutHidingAndAfterItsThreeDays() {
        offerwall.done("user1", 2, now - 60, 0);
        assertTrue(open("OW1"));
        unity.run("click tv_tab_history");
        // Closed without ticking the hide box, so the notice must come back on the next start.
        unity.run("click btn_dialog_close");
        unity.run("back");
        assertTrue(open("OW1"));
        unity.run("click tv_tab_history");
        assertTrue(dialog() != null);
        unity.run("click btn_dialog_close");
        unity.run("back");

        // hidden the day before yesterday: still hidden; three days ago: shown again
        Context app = RuntimeEnvironment.getApplication();
        // The preference holds the time the notice was hidden, in milliseconds. At two days ago it
        // stays hidden; at three days ago, a few lines on, it shows again.
        app.getSharedPreferences("adiscope", 0).edit().putLong("SHARED_OFFERWALL_OP1", System.currentTimeMillis() - 2 * DAY).commit();
        assertTrue(open("OW1"));
        unity.run("click tv_tab_history");
        assertEquals(null, dialog());
        unity.run("back");
        app.getSharedPreferences("adiscope", 0).edit().putLong("SHARED_OFFERWALL_OP1", System.currentTimeMillis() - 3 * DAY).commit();
        assertTrue(open("OW1"));
        unity.run("click tv_tab_history");
        assertTrue(dialog() != null);
    }

    @Test
    public void historyEndsCampaignsOfTypesInstalledBeforeOrNoLongerListed() {
        MediationServer.Offerwall noCps = server.offerwall("OW2", "gold").types("CPE", "CPA").item(1, "CPI", "Install A", "Open A", 300, 1, 0)
                .item(2, "CPA", "Sign up B", "Join B", 100, 1, 0).item(3, "CPS", "Buy C", "Any purchase", 200, 1, -1);
        // CPA is listed among the types installed before, so item 2 ends as expired; item 3's CPS
        // is not among OW2's types, so it expires too.
        noCps.installedHistoryTypes.add("CPA");
        noCps.done("user1", 1, now - 60, 0).done("user1", 2, now - 600, 0).done("user1", 3, now - 6000, 0);
        assertTrue(open("OW2"));
        unity.run("click tv_tab_history");
        unity.run("click btn_dialog_close");
        String expired = string("nps_offerwall_expired");
        // Item 1, a CPI, still waits for its install check.
        assertEquals(List.of(string("nps_offerwall_check_install"), expired, expired), texts("tv_reward"));
    }

    @Test
    public void listOnTopPutsTheOffersFirstAndLeavesOutHiddenAndExcludedSponsorships() {
        offerwall.listTop = true;
        offerwall.excludedAdTypes.add("CPS");
        offerwall.sponsorship(10, "SP_CPA", "Bank E", "Open an account", "New customers", 500, false)
                .sponsorship(11, "SP_CPA", "Hidden F", "Hidden", "None", 50, true);
        assertTrue(open("OW1"));
        assertEquals(List.of("Install A", "Sign up B", "Bank E"), texts("tv_title"));
    }

    @Test
    public void bestAdsShowEachOfferOnceUpToTheExposureCountAlsoAfterARefreshUntilItIsRemoved() {
        server.offerwall("OW3", "gold").types("CPI", "CPE").best("CPI", 2)
                .item(1, "CPI", "Install A", "Open A", 300, 1, 0)
                .item(4, "CPI", "Install E", "Open E", 100, 1, -1)
                .item(5, "CPE", "Play F", "Reach level 5", 100, 2, -1)
                .item(6, "CPE", "Play G", "Reach level 9", 100, 3, -1);
        assertTrue(open("OW3"));
        // Only CPI items fill the best-ads list, up to the count of 2; the CPE items are not
        // shown.
        assertEquals(List.of("Install A", "Install E"), texts("tv_title"));

        BaseOfferwallFragment page = (BaseOfferwallFragment) unity.top().getFragmentManager().getFragments().get(0);
        // A refresh must not show the same offers twice or bring in others.
        page.refresh();
        unity.settle();
        assertEquals(List.of("Install A", "Install E"), texts("tv_title"));
        // Position 1 is Install E; once it is removed, only Install A is left.
        page.removeItem((OfferwallItem) ((ListView) unity.find("list_content")).getItemAtPosition(1));
        unity.settle();
        assertEquals(List.of("Install A"), texts("tv_title"));
    }

    @Test
    public void anOfferwallTheServerRefusesOrCannotAnswerClosesTheScreen() {
        // An unknown unit, and then a stopped server, both make the screen close instead of
        // showing a page.
        assertFalse(open("NO_SUCH_UNIT"));
        server.stop();
        assertFalse(open("OW1"));
    }
}
