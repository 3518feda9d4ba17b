/*
 * Robolectric tests that start NwActivity inside a Unity host helper and call the activity's
 * plugin methods the way the game would. Many of those methods only post work, so a test calls
 * unity.settle() before it checks anything. Results are read from three places:
 * UnityPlayer.messages for messages to the game, unity.outside for intents that leave the app, and
 * the URL last loaded by the newest WebView. User and system events are typed as unity.run
 * commands such as link, js, click, back, install and intent.
 */
package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.manager.PPCallbackManager;
import com.unity3d.host.Unity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NwActivityTest {
    /**
     * The game's own scheme with every launcher parameter set; launcherDataByScheme expects the
     * values back in query order, joined by "|".
     */
    private static final String LINK = "com.tortara.games.pokerKakao://start?pp=1&klp=2&market=google&skip=0&wdo=1&assetbundle=ab&slot=3&capskip=1";

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets a fresh host with
     * empty intent and web view lists.
     */
    private final Unity unity = new Unity();

    /**
     * UnityPlayer.messages is static and outlives a test, so it is cleared here; that way index 0
     * is the first message of the current test.
     */
    @Before
    public void clear() {
        UnityPlayer.messages.clear();
    }

    /**
     * A null link starts the activity with no deep link. The cast holds because the host's launch
     * starts NwActivity.
     */
    private NwActivity launch(String link) {
        return (NwActivity) unity.launch(link);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been sent outside yet, so call it only
     * after an action that should start an intent.
     */
    private Intent lastOutside() {
        return unity.outside.get(unity.outside.size() - 1);
    }

    /**
     * javascript: URLs count as loads too, which is how the purchase and video tests read the
     * callback the page received.
     */
    private String page() {
        List<WebView> views = unity.webViews();
        return ((ShadowWebView) shadowOf(views.get(views.size() - 1))).getLastLoadedUrl();
    }

    @Test
    public void launchHostsTheGameAndOffersResultsToThePlatformSdk() {
        NwActivity a = launch(null);
        assertSame(a, UnityPlayer.currentActivity);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Before any callback is registered, the activity does not claim a result, so the caller
        // can pass it on.
        assertFalse(a.onPPActivityResult(1, Activity.RESULT_OK, null));
        List<Object> results = new java.util.ArrayList<>();
        // The short that registerCallback returns is used as the request code of the result that
        // follows.
        short code = PPCallbackManager.registerCallback(new PPCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                results.add(value);
            }
        });
        assertTrue(a.onPPActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("value", "done")));
        // The callback runs only on work that settle drains, so results is checked after it.
        unity.settle();
        assertEquals(List.of("done"), results);
        // a result is the request's once
        assertFalse(a.onPPActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("value", "again")));
    }

    @Test
    public void appInfo() throws Exception {
        NwActivity a = launch(null);
        // 1 and "1.0" are the version code and name of the test build's package info.
        assertEquals(1, a.getVersionCode());
        assertEquals("1.0", a.getVersionName());
        assertTrue(a.getViewBottom() > 0);
        assertTrue(a.checkPackageInstalled(a.getPackageName()));
        assertFalse(a.checkPackageInstalled("com.tortara.games.matgo"));
        // getView gives back the bytes of the app's first signing certificate.
        assertArrayEquals(a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray(), a.getView());
    }

    @Test
    public void launcherDataByScheme() {
        assertEquals("1|2|google|0|1|ab|3|1", launch(LINK).setLauncherData());
        // Without a link the launcher data is an empty string.
        assertEquals("", launch(null).setLauncherData());
        // For a scheme that is not the game's own, scheme and host fill the first two fields in
        // place of pp and klp. The missing assetbundle prints as "null", the missing slot as 0,
        // and the missing capskip as "FALSE".
        assertEquals("kakaolink|open|google|0|1|null|0|FALSE", launch("kakaolink://open?market=google&skip=0&wdo=1").setLauncherData());
    }

    @Test
    public void notificationLinkIsHandedOnce() {
        // The tortara parameter tells the game at launch that a notice is waiting. onAlarmStart
        // then hands the value over once and gives null after that.
        NwActivity a = launch("com.tortara.games.pokerKakao://start?tortara=alarm7");
        assertEquals("AndroidManager.OnAlarmNotice()", UnityPlayer.messages.get(0));
        assertEquals("alarm7", a.onAlarmStart());
        assertNull(a.onAlarmStart());

        // A link that arrives later from another game sends a second notice. It stores "from|"
        // followed by its query parameters as JSON.
        unity.run("intent \"othergame://open?from=matgo&mv=lobby\"");
        assertEquals(2, UnityPlayer.messages.size());
        assertEquals("from|{\"from\":\"matgo\",\"mv\":\"lobby\"}", a.onAlarmStart());
    }

    @Test
    public void otherGameOrItsStorePage() {
        NwActivity a = launch(null);
        a.onRecommendGameLink("com.tortara.games.matgo", "com.tortara.games.matgo", "from=poker");
        unity.settle();
        // The game is not installed, so the market page opens with the parameters appended as
        // referrer.
        assertEquals("market://details?id=com.tortara.games.matgo&referrer=from=poker", lastOutside().getDataString());
        a.onRecommendGameLink("com.tortara.games.matgo", "0000123/0", "from=poker");
        unity.settle();
        // With a store id containing "/", only the part before the slash goes into the store URL.
        assertEquals("https://onesto.re/0000123", lastOutside().getDataString());

        // Once the store app is installed, a T_STORE link becomes a COLLAB_ACTION intent, and the
        // product path is carried as a byte array extra.
        unity.run("install com.skt.skaf.A000Z00040");
        a.onAppLink("com.tortara.games.sudda", "0000456", "T_STORE");
        unity.settle();
        assertEquals("COLLAB_ACTION", lastOutside().getAction());
        assertEquals("PRODUCT_VIEW/0000456", new String(lastOutside().getByteArrayExtra("com.skt.skaf.COL.URI")));

        unity.run("install com.tortara.games.matgo");
        a.onRecommendGameLink("com.tortara.games.matgo", "com.tortara.games.matgo", "from=poker");
        unity.settle();
        // With the game installed, the intent goes straight to its package, and the parameters
        // become the data "?from=poker".
        assertEquals("com.tortara.games.matgo", lastOutside().getPackage());
        assertEquals("?from=poker", lastOutside().getDataString());
        a.onAppLink("com.tortara.games.matgo", "", "GOOGLE");
        unity.settle();
        // An empty link to an installed game just starts it with ACTION_MAIN.
        assertEquals(Intent.ACTION_MAIN, lastOutside().getAction());

        a.onAppLink("com.tortara.games.sudda", "market://details?id=com.tortara.games.sudda", "GOOGLE");
        unity.settle();
        // A market link for a game that is not installed is aimed at the Play Store package.
        assertEquals("com.android.vending", lastOutside().getPackage());
        a.onOpenStore("market://details?id=com.tortara.games.matgo", "poker");
        unity.settle();
        assertEquals("market://details?id=com.tortara.games.matgo&referrer=poker", lastOutside().getDataString());
    }

    @Test
    public void openBrowser() {
        launch(null).onOpenBrowser("https://example.org/event");
        unity.settle();
        assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
        assertEquals(Uri.parse("https://example.org/event"), lastOutside().getData());
    }

    /**
     * The overlay stays on the game's activity. Links on the page's own host load in place, and
     * links to other hosts go out to the system while the page stays unchanged.
     */
    @Test
    public void webOverlayMessagesAndClose() throws Exception {
        NwActivity a = launch(null);
        a.onOpenWebView("https://example.org/event", "kEvent", "lobby", "close", "Poker");
        unity.settle();
        assertEquals("https://example.org/event", page());
        // A title key such as "kEvent" is shown as its string resource, not as the key text.
        assertEquals(a.getString(R.string.title_event), ((TextView) unity.find("nwWebView_txt_title")).getText().toString());
        unity.run("link https://example.org/event/2");
        assertEquals("https://example.org/event/2", page());
        unity.run("link https://other.example.com/page");
        assertEquals("https://example.org/event/2", page());
        assertEquals(Uri.parse("https://other.example.com/page"), lastOutside().getData());

        unity.run("js NwJavascriptBridge OnMessage '{\"ChangeScene\":\"shop\"}' false");
        assertEquals("AndroidManager.NwJavascriptBridgeOnMessage({\"ChangeScene\":\"shop\"})", UnityPlayer.messages.get(0));
        // This link closes the overlay and sends its reload value to the game as the result.
        unity.run("link \"npsusl://onWebViewClose?reload=mission\"");
        assertEquals("AndroidManager.OnResult(mission)", UnityPlayer.messages.get(1));
        assertTrue(unity.webViews().isEmpty());

        a.onOpenWebView("https://example.org/guide", "kNoTopView", "lobby", "backkey", "Matgo");
        unity.settle();
        // "kNoTopView" hides both the title bar and the exit button.
        assertEquals(View.GONE, unity.find("nwWebView_topView").getVisibility());
        assertEquals(View.GONE, unity.find("nwWebView_buttonExit").getVisibility());
        unity.run("js NwJavascriptBridge OnMessage '{\"ChangeScene\":\"event\"}' true");
        // With the last argument true, the scene named in the bridge message comes back as an
        // OnResult message.
        assertEquals("AndroidManager.OnResult(event)", UnityPlayer.messages.get(3));

        a.onOpenWebView("https://example.org/notice", "Notice", "lobby", "close", "Sudda");
        unity.settle();
        // A title that is not a key is shown as given.
        assertEquals("Notice", ((TextView) unity.find("nwWebView_txt_title")).getText().toString());
        unity.run("click nwWebView_buttonExit");
        // The exit button answers with the third argument of onOpenWebView.
        assertEquals("AndroidManager.OnResult(lobby)", UnityPlayer.messages.get(4));
    }

    @Test
    public void webPageInItsOwnActivity() throws Exception {
        NwActivity a = launch(null);
        a.onNewOpenWebView("https://example.org/notice", "kGuide", "lobby", "p", "Poker");
        unity.settle();
        Activity web = unity.top();
        assertTrue(web instanceof NwWebViewActivity);
        // The orientation argument "p" requests portrait for the new activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.getRequestedOrientation());
        assertEquals(a.getString(R.string.title_guide), ((TextView) unity.find("nwWebView_txt_title")).getText().toString());
        assertEquals("https://example.org/notice", page());
        unity.run("link https://other.example.com/page");
        assertEquals("https://example.org/notice", page());
        assertEquals(Uri.parse("https://other.example.com/page"), lastOutside().getData());

        unity.run("js NwJavascriptBridge OnMessage '{\"ChangeScene\":\"shop\"}' false");
        unity.run("back");
        // Back finishes the web activity and reports the scene of the last ChangeScene message,
        // "shop", as the result.
        assertEquals(List.of("AndroidManager.NwJavascriptBridgeOnMessage({\"ChangeScene\":\"shop\"})", "AndroidManager.OnResult(shop)"), UnityPlayer.messages);
        assertTrue(web.isDestroyed());
        assertSame(a, unity.top());
    }

    @Test
    public void buyFromAWebPage() throws Exception {
        NwActivity a = launch(null);
        a.onOpenWebView("https://example.org/shop", "kEvent", "lobby", "close", "Poker");
        unity.settle();
        unity.run("js webPurchase purchase gold100 onBuyOk onBuyFail");
        assertEquals("AndroidManager.WebViewPurchase(gold100)", UnityPlayer.messages.get(0));
        // A "true" result calls the page's success callback with the receipt as a quoted string;
        // any other result calls the failure callback.
        a.onWebViewPurchaseResult("receipt-1", "true");
        unity.settle();
        assertEquals("javascript:onBuyOk(\"receipt-1\")", page());
        a.onWebViewPurchaseResult("cancelled", "false");
        unity.settle();
        assertEquals("javascript:onBuyFail(\"cancelled\")", page());

        unity.run("js webPurchase finishPurchase tx-1 google");
        // A finish request reaches the game as transaction and store joined by "|".
        assertEquals("AndroidManager.WebViewFinishPurchase(tx-1|google)", UnityPlayer.messages.get(1));
        unity.run("js webPurchase setClipboard \"code 123\"");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 123", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // innerLink closes the overlay with its argument as the result, the same way the
        // onWebViewClose link does.
        unity.run("js webPurchase innerLink mission");
        assertEquals("AndroidManager.OnResult(mission)", UnityPlayer.messages.get(2));
        assertTrue(unity.webViews().isEmpty());
    }

    @Test
    public void rewardedVideoFromAWebPage() throws Exception {
        NwActivity a = launch(null);
        a.onOpenWebView("https://example.org/video", "kEvent", "lobby", "close", "Poker");
        unity.settle();
        unity.run("js webAdColony playVideo bonusVideo zone1 onVideoOk onVideoFail");
        assertEquals("AndroidManager.PlayVideo(bonusVideo)", UnityPlayer.messages.get(0));
        // Each ad result word paired with the call the page should get. Only success calls the
        // callback without a code; every other word gives a negative code to the failure callback.
        String[][] results = {{"success", "javascript:onVideoOk()"}, {"nofill", "javascript:onVideoFail(-4)"},
                {"timeout", "javascript:onVideoFail(-6)"}, {"closed", "javascript:onVideoFail(-1)"}};
        for (String[] r : results) {
            a.onVideoAdResult(r[0]);
            unity.settle();
            assertEquals(r[1], page());
        }
    }

    @Test
    public void shareAFile() throws Exception {
        NwActivity a = launch(null);
        // For a file that does not exist, no chooser is started at all.
        a.createChooserWithFile(a.getFilesDir() + "/missing.png");
        unity.settle();
        assertTrue(unity.outside.isEmpty());

        java.io.File f = new java.io.File(a.getFilesDir(), "share.txt");
        java.nio.file.Files.writeString(f.toPath(), "hello");
        a.createChooserWithFile(f.getPath());
        unity.settle();
        // The chooser intent carries the real send intent as EXTRA_INTENT.
        Intent send = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's FileProvider, whose authority is the package name
        // plus ".fileprovider". Reading the content back through the resolver proves the URI
        // grants access.
        assertEquals("com.tortara.games.pokerKakao.fileprovider", uri.getAuthority());
        assertEquals("hello", new String(a.getContentResolver().openInputStream(uri).readAllBytes()));
    }
}
