/*
 * Robolectric tests for KakaoFacade, checked only through the texts it sends back through
 * UnityPlayer. Each test writes kakao.properties into the activity's files directory to set up the
 * user and the service's answers, then starts a new facade on that activity. call() runs a facade
 * method, settles the host and parses the JSON after "callback:" in the latest matching text.
 * texts() first rebuilds long texts that were sent in Append/End chunks. Before a new facade
 * starts, finalize() is called by hand, so the shared state is reset at a known point.
 */
package com.kakao.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AndroidRuntimeException;

import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.unity3d.activity.KakaoSignupActivity;
import com.unity3d.host.Unity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KakaoFacadeTest {
    /** Unity keeps the facades it makes; a collected one would clear the state they share (KakaoFacade.finalize). */
    private static final List<KakaoFacade> KEPT = new ArrayList<>();
    /**
     * This is the code the tests expect whenever the user has not signed up: on init, on login
     * after unlink, and on a silent login with signed_up=false.
     */
    private static final int NOT_SIGNED_UP = ErrorCode.NOT_REGISTERED_USER_CODE.getErrorCode();

    private final Unity unity = new Unity();
    private Activity activity;
    private KakaoFacade kakao;

    @Before
    public void launch() {
        // The message list is static, so it is cleared for texts() to see only this test's output.
        UnityPlayer.messages.clear();
        kakao = new KakaoFacade();
        KEPT.add(kakao);
        // Finalizing here clears state left by an earlier test before the activity launches.
        kakao.finalize();
        activity = unity.launch(null);
    }

    /** A start of the game: the stand-in's test user from these settings, and the facade as Unity makes it. */
    private void start(String settings) throws Exception {
        // The old facade is reset before the settings change. The file is written before
        // initialize, so the new facade's start reads these settings.
        kakao.finalize();
        Files.write(new File(activity.getFilesDir(), "kakao.properties").toPath(), settings.getBytes(StandardCharsets.UTF_8));
        kakao = new KakaoFacade();
        KEPT.add(kakao);
        kakao.initialize(activity);
        // Settling lets the init answer arrive as an onInit text, which later call("onInit", ...)
        // reads.
        unity.settle();
    }

    private void signedIn(String settings) throws Exception {
        start(settings);
        // A login whose onLogin answer call() waits for, so later calls run on a signed-in
        // session.
        call("onLogin", kakao::login);
    }

    /** Each text that reached "Kakao", long ones joined from their chunks. */
    private static List<String> texts() {
        List<String> out = new ArrayList<>();
        StringBuilder chunks = new StringBuilder();
        for (String m : UnityPlayer.messages) {
            // The text is taken between the first '(' and the final character. For example,
            // "Kakao.OnEvent(onInit:{...})" becomes "onInit:{...}".
            String text = m.substring(m.indexOf('(') + 1, m.length() - 1);
            // Append pieces build up until End adds the last piece and emits the joined text; the
            // buffer is then emptied for the next long text.
            if (m.startsWith("Kakao.OnEventLong_Append(")) {
                chunks.append(text);
            } else if (m.startsWith("Kakao.OnEventLong_End(")) {
                out.add(chunks.append(text).toString());
                chunks.setLength(0);
            } else if (m.startsWith("Kakao.OnEvent(")) {
                out.add(text);
            }
        }
        return out;
    }

    /** Runs a call as Unity does, lets the answer come and returns the JSON of the last text to that callback. */
    private JSONObject call(String callback, Runnable call) throws Exception {
        call.run();
        unity.settle();
        List<String> texts = texts();
        // The search runs backwards, so a callback that was answered more than once, such as a
        // second onLogin, yields its latest answer.
        for (int i = texts.size() - 1; i >= 0; i--) {
            if (texts.get(i).startsWith(callback + ":")) {
                return new JSONObject(texts.get(i).substring(callback.length() + 1));
            }
        }
        throw new AssertionError("no " + callback + " in " + texts);
    }

    private static List<String> names(JSONObject response) throws Exception {
        JSONArray list = response.getJSONArray("friendInfoList");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i).getString("profileNickname"));
        }
        return out;
    }

    @Test
    public void initializeReportsNotSignedUpThenSignsInSilentlyWithTheKeptToken() throws Exception {
        start("");
        // The empty call only reads the onInit text that start() already produced.
        JSONObject init = call("onInit", () -> { });
        assertEquals(NOT_SIGNED_UP, init.getInt("responseCode"));
        // A user who has not signed up is reported with id -1.
        assertEquals(-1, init.getLong("id"));

        call("onLogin", kakao::login);
        // After a login, a fresh facade with the same settings signs in on its own: responseCode
        // 0, id 1001, and the session's access token, so the token outlives the facade instance.
        start("");
        init = call("onInit", () -> { });
        assertEquals(0, init.getInt("responseCode"));
        assertEquals(1001, init.getLong("id"));
        assertEquals(Session.getCurrentSession().getAccessToken(), init.getString("accessToken"));
    }

    @Test
    public void loginRunsTheSignupActivityAndReportsTheUserOrTheError() throws Exception {
        start("nickname=Mina");
        kakao.login();
        // login() starts the signup activity. call() then settles so the signup finishes, and the
        // test checks that the original activity is on top again.
        assertEquals(KakaoSignupActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        JSONObject login = call("onLogin", () -> { });
        assertSame(activity, unity.top());
        assertEquals(0, login.getInt("responseCode"));
        assertEquals("Mina", login.getString("nickname"));
        assertEquals("uuid-1001", login.getString("uuid"));

        call("onLogout", kakao::logout);
        // The login=cancel setting makes the next login fail with CLIENT_ERROR_CODE and the
        // message "login canceled".
        start("login=cancel");
        login = call("onLogin", kakao::login);
        assertSame(activity, unity.top());
        assertEquals(ErrorCode.CLIENT_ERROR_CODE.getErrorCode(), login.getInt("responseCode"));
        assertEquals("login canceled", login.getString("errorMessage"));
    }

    @Test
    public void logoutClosesTheSessionAndUnlinkLeavesTheApp() throws Exception {
        signedIn("");
        JSONObject logout = call("onLogout", kakao::logout);
        assertTrue(logout.getBoolean("result"));
        // Logout clears the session token, so requestMe afterwards gets INVALID_TOKEN_CODE.
        assertNull(Session.getCurrentSession().getAccessToken());
        assertEquals(ErrorCode.INVALID_TOKEN_CODE.getErrorCode(), call("onRequestMe", kakao::requestMe).getInt("responseCode"));

        call("onLogin", kakao::login);
        // Unlink answers with the user id, and a later login reports the user as not signed up.
        assertEquals(1001, call("onUnlink", kakao::unlink).getLong("result"));
        assertEquals(NOT_SIGNED_UP, call("onLogin", kakao::login).getInt("responseCode"));
    }

    @Test
    public void profileUpdateAndTalkProfile() throws Exception {
        signedIn("country=JP");
        // The JSON properties update is expected to show in requestMe, and the country setting to
        // show in the talk profile.
        assertEquals(1001, call("onUpdateProfile", () -> kakao.requestUpdateProfile("{\"level\":\"3\"}")).getLong("result"));
        JSONObject me = call("onRequestMe", kakao::requestMe);
        assertEquals("3", me.getJSONObject("properties").getString("level"));
        JSONObject talk = call("onTalkProfile", kakao::requestTalkProfile);
        assertEquals("Tester", talk.getString("nickName"));
        assertEquals("JP", talk.getString("countryISO"));
    }

    @Test
    public void friendListsPageByOffsetAndLimit() throws Exception {
        signedIn("");
        JSONObject registered = call("onRegisteredFriends", () -> kakao.requestRegisteredFriends(0, 10));
        assertEquals(List.of("Alice", "Carol"), names(registered));
        assertFalse(registered.getJSONArray("friendInfoList").getJSONObject(0).getBoolean("isStoryFriend"));
        // Of three invitable friends, offset 1 with limit 1 returns the second. beforeUrl and
        // afterUrl point to offsets 0 and 2 with the same limit.
        JSONObject invitable = call("onInvitableFriends", () -> kakao.requestInvitableFriends(1, 1));
        assertEquals(List.of("Dave"), names(invitable));
        assertEquals(3, invitable.getInt("totalCount"));
        assertEquals("invitable?offset=0&limit=1", invitable.getString("beforeUrl"));
        assertEquals("invitable?offset=2&limit=1", invitable.getString("afterUrl"));
        assertEquals(List.of("Bob", "Dave"), names(call("onReachInvitableFriends", () -> kakao.requestReachInvitableFriends(0, 10))));
        JSONObject recommended = call("onRecommendedInvitableFriends", () -> kakao.requestRecommendedInvitableFriends(1, 5));
        assertEquals(List.of("Dave"), names(recommended));
        assertEquals(2, recommended.getJSONArray("friendInfoList").getJSONObject(0).getInt("recommended"));
    }

    @Test
    public void talkMessagesToFriendsChatsAndRecommendedFriends() throws Exception {
        signedIn("");
        assertTrue(call("onSendInviteMessage", () -> kakao.requestSendInviteMessage("uuid-1003", "invite", "{\"from\":\"Tester\"}")).getBoolean("result"));
        assertTrue(call("onSendGameMessage", () -> kakao.requestSendGameMessage("uuid-1002", "gift", null)).getBoolean("result"));
        assertTrue(call("onSendMultiChatMessage", () -> kakao.requestSendMultiChatMessage(101, "table", "{}")).getBoolean("result"));
        // The recommended friend's JSON object is passed back unchanged as the first argument of
        // the recommended invite.
        String dave = call("onRecommendedInvitableFriends", () -> kakao.requestRecommendedInvitableFriends(0, 5))
                .getJSONArray("friendInfoList").getJSONObject(0).toString();
        assertTrue(call("onSendRecommendedInviteMessage", () -> kakao.requestSendRecommendedInviteMessage(dave, "invite", "{}")).getBoolean("result"));

        JSONObject me = call("onRequestMe", kakao::requestMe);
        // Two invite sends here leave 28, and the three sends in the invitation-limit test leave
        // 27, so each invite send, repeats included, takes one from this count.
        assertEquals(28, me.getInt("remainingInviteCount"));
        assertEquals(9, me.getInt("remainingGroupMsgCount"));
    }

    @Test
    public void groupChatList() throws Exception {
        signedIn("");
        // With two chats, offset 0 and limit 1 return the first, and afterUrl points to offset 1.
        JSONObject chats = call("onRequestMultiChatList", () -> kakao.requestMultiChatList(0, 1));
        JSONObject chat = chats.getJSONArray("chatInfoList").getJSONObject(0);
        assertEquals("Poker club", chat.getString("title"));
        assertEquals(3, chat.getInt("memberCount"));
        assertEquals(2, chats.getInt("totalCount"));
        assertEquals("chats?offset=1&limit=1", chats.getString("afterUrl"));
    }

    @Test
    public void invitationEventsAndTheirStates() throws Exception {
        signedIn("");
        // One invite is sent first, so invitation event 1 counts one receiver and lists one state.
        // An unknown event id such as 9 is answered with ILLEGAL_PARAMS_CODE.
        call("onSendInviteMessage", () -> kakao.requestSendInviteMessage("uuid-1003", "invite", "{}"));
        JSONArray events = call("onEvents", () -> kakao.simpleInvitationEventList("onEvents")).getJSONArray("invitationEventList");
        assertEquals(2, events.length());
        assertTrue(events.getJSONObject(0).getBoolean("enabled"));
        assertFalse(events.getJSONObject(1).getBoolean("enabled"));
        JSONObject event = call("onEvent", () -> kakao.simpleInvitationEvent(1, "onEvent")).getJSONObject("invitationEvent");
        assertEquals(1, event.getInt("totalReceiversCount"));
        JSONObject states = call("onInvitationStates", () -> kakao.requestInvitationStates(1));
        assertEquals(1, states.getInt("totalCount"));
        assertEquals("Bob", states.getJSONArray("invitationStates").getJSONObject(0).getString("nickname"));
        assertEquals(ErrorCode.ILLEGAL_PARAMS_CODE.getErrorCode(), call("onInvitationStates", () -> kakao.requestInvitationStates(9)).getInt("responseCode"));
    }

    @Test
    public void ageVerificationInfoAndDialog() throws Exception {
        // The age=16 setting makes LIMIT_15 NOT_VERIFIED until the dialog runs. After the dialog,
        // LIMIT_15 is ALLOWED with a ci field, and LIMIT_19 is UNDER_LIMIT. The dialog leaves no
        // current activity in KakaoContext.
        signedIn("age=16");
        assertEquals("NOT_VERIFIED", call("onAgeAuthInfo", () -> kakao.requestAgeAuthInfo("LIMIT_15")).getString("ageLimitStatus"));
        JSONObject dialog = call("onShowAgeAuthDialog", kakao::requestShowAgeAuthDialog);
        assertEquals(0, dialog.getInt("responseCode"));
        assertEquals(0, dialog.getInt("authStatusCode"));
        assertNull(KakaoContext.getCurrentActivity());
        JSONObject info = call("onAgeAuthInfo", () -> kakao.requestAgeAuthInfo("LIMIT_15"));
        assertEquals("ALLOWED", info.getString("ageLimitStatus"));
        assertTrue(info.has("ci"));
        assertEquals("UNDER_LIMIT", call("onAgeAuthInfo", () -> kakao.requestAgeAuthInfo("LIMIT_19")).getString("ageLimitStatus"));
    }

    @Test
    public void storyUserPostsAPhoto() throws Exception {
        signedIn("");
        assertTrue(call("onIsStoryUser", kakao::isStoryUser).getBoolean("result"));
        File photo = new File(activity.getFilesDir(), "hand.png");
        // Any file content serves here. The post echoes the text, upper-cases the permission and
        // returns a media address that ends in the file's name.
        Files.write(photo.toPath(), new byte[] {1, 2});
        JSONObject post = call("onPostPhotoStory", () -> kakao.requestPostPhotoStory(photo.getPath(), "My hand", "only_me", true, "", "", "", ""))
                .getJSONObject("result");
        assertEquals("My hand", post.getString("content"));
        assertEquals("ONLY_ME", post.getString("permission"));
        assertEquals("https://story.example/1001/1/hand.png", post.getJSONArray("media").getString(0));
    }

    @Test
    public void ingameWebViewShowsTheNewNotices() throws Exception {
        signedIn("");
        assertTrue(call("onIsEnableNewBadge", kakao::requestIsEnableNewBadge).getBoolean("result"));
        // The web view answers with the number of new notices and shows it in a toast; afterwards
        // the new-notice badge is off.
        assertEquals(2, call("onShowIngameWebView", kakao::requestShowIngameWebView).getInt("result"));
        assertEquals("Kakao notices: 2 new", ShadowToast.getTextOfLatestToast());
        assertNull(KakaoContext.getCurrentActivity());
        assertFalse(call("onIsEnableNewBadge", kakao::requestIsEnableNewBadge).getBoolean("result"));
    }

    @Test
    public void messageBlockDialog() throws Exception {
        signedIn("");
        assertTrue(call("onShowMessageBlockDialog", kakao::requestShowMessageBlockDialog).getBoolean("result"));
        assertEquals("Kakao: this game's messages are blocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pongComesInChunksThatKeepSurrogatePairsWhole() throws Exception {
        start("");
        // The messages from start() are cleared, so the list holds only what ping produced.
        UnityPlayer.messages.clear();
        kakao.ping("1");
        List<String> chunks = new ArrayList<>(UnityPlayer.messages);
        assertTrue(chunks.size() > 2);
        assertTrue(chunks.get(chunks.size() - 1).startsWith("Kakao.OnEventLong_End("));
        for (String m : chunks) {
            String text = m.substring(m.indexOf('(') + 1, m.length() - 1);
            // Every chunk is at most 256 characters and never splits a surrogate pair: no chunk
            // ends with a high surrogate or starts with a low one.
            assertTrue(text.length() <= 256);
            assertFalse(Character.isHighSurrogate(text.charAt(text.length() - 1)));
            assertFalse(Character.isLowSurrogate(text.charAt(0)));
        }
        // The empty call reads the pong that was already sent and joined; it must be 1201
        // characters and begin with the given pair.
        String pong = call("pong", () -> { }).getString("result");
        assertEquals(1201, pong.length());
        assertEquals("T\ud800\udf30", pong.substring(0, 3));
    }

    @Test
    public void userWithoutKakaoTalkOrStoryGetsTheirOwnErrors() throws Exception {
        // Two settings lines turn off both the talk and story accounts. Talk calls then give
        // NOT_KAKAO_TALK_USER with httpStatus 200, friend lists give NOT_EXIST_KAKAO_ACCOUNT_CODE,
        // and story posting gives NOT_KAKAO_STORY_USER.
        signedIn("talk_user=false\nstory_user=false");
        JSONObject talk = call("onTalkProfile", kakao::requestTalkProfile);
        assertEquals(Constants.ResponseCode.NOT_KAKAO_TALK_USER, talk.getInt("responseCode"));
        assertEquals(200, talk.getInt("httpStatus"));
        assertEquals(Constants.ResponseCode.NOT_KAKAO_TALK_USER, call("onRequestMultiChatList", () -> kakao.requestMultiChatList(0, 5)).getInt("responseCode"));
        assertEquals(ErrorCode.NOT_EXIST_KAKAO_ACCOUNT_CODE.getErrorCode(), call("onRegisteredFriends", () -> kakao.requestRegisteredFriends(0, 5)).getInt("responseCode"));
        assertFalse(call("onIsStoryUser", kakao::isStoryUser).getBoolean("result"));
        assertEquals(Constants.ResponseCode.NOT_KAKAO_STORY_USER,
                call("onPostPhotoStory", () -> kakao.requestPostPhotoStory("/none.png", "x", "public", false, "", "", "", "")).getInt("responseCode"));
    }

    @Test
    public void silentLoginOfAUserNotSignedUpDropsTheProfileSoLogoutRefuses() throws Exception {
        signedIn("");
        // After one sign-in, the restart with signed_up=false reports not signed up on init, and
        // the test expects logout to throw AndroidRuntimeException.
        start("signed_up=false");
        assertEquals(NOT_SIGNED_UP, call("onInit", () -> { }).getInt("responseCode"));
        assertThrows(AndroidRuntimeException.class, kakao::logout);
    }

    @Test
    public void badArgumentsComeBackAsErrors() throws Exception {
        signedIn("");
        // A malformed age-limit value and a plain name in place of friend JSON each come back with
        // responseCode 200 instead of throwing; an unknown story permission comes back as UNKNOWN.
        assertEquals(200, call("onAgeAuthInfo", () -> kakao.requestAgeAuthInfo("onAgeAuthInfo")).getInt("responseCode"));
        assertEquals(200, call("onSendRecommendedInviteMessage", () -> kakao.requestSendRecommendedInviteMessage("Dave", "invite", "{}")).getInt("responseCode"));
        assertEquals(Constants.ResponseCode.UNKNOWN,
                call("onPostPhotoStory", () -> kakao.requestPostPhotoStory("/none.png", "x", "everyone", false, "", "", "", "")).getInt("responseCode"));
        // Under the default settings, uuid-1006 takes no messages, so the invite fails with
        // ILLEGAL_PARAMS_CODE; the next test empties message_blocked to let it receive.
        JSONObject blocked = call("onSendInviteMessage", () -> kakao.requestSendInviteMessage("uuid-1006", "invite", "{}"));
        assertEquals(ErrorCode.ILLEGAL_PARAMS_CODE.getErrorCode(), blocked.getInt("responseCode"));
        assertEquals("Erin takes no messages", blocked.getString("errorMessage"));
        // A friend object whose uuid and impression id were not given by the recommended list is
        // refused with ILLEGAL_PARAMS_CODE.
        String stranger = "{\"uuid\":\"uuid-1005\",\"impressionId\":\"imp-9\"}";
        assertEquals(ErrorCode.ILLEGAL_PARAMS_CODE.getErrorCode(),
                call("onSendRecommendedInviteMessage", () -> kakao.requestSendRecommendedInviteMessage(stranger, "invite", "{}")).getInt("responseCode"));
    }

    @Test
    public void eachFriendIsInvitedOnceAndRewardedUpToTheEventsLimit() throws Exception {
        // These settings define invitation event 1 and leave no user blocked. The expected states
        // show that only the first invited friend stays within the sender reward limit.
        signedIn("event.1=2020-01-01,2099-12-31,1,100 gold,50 gold\nmessage_blocked=");
        for (String uuid : new String[] {"uuid-1003", "uuid-1003", "uuid-1006"}) {
            call("onSendInviteMessage", () -> kakao.requestSendInviteMessage(uuid, "invite", "{}"));
        }
        JSONArray states = call("onInvitationStates", () -> kakao.requestInvitationStates(1)).getJSONArray("invitationStates");
        // The repeated invite to uuid-1003 adds no state, so two distinct friends give two states,
        // yet all three sends count against the remaining invites.
        assertEquals(2, states.length());
        assertEquals("waiting", states.getJSONObject(0).getString("senderRewardState"));
        assertEquals("limit_exceeded", states.getJSONObject(1).getString("senderRewardState"));
        assertEquals(27, call("onRequestMe", kakao::requestMe).getInt("remainingInviteCount"));
        assertEquals(List.of("Dave"), names(call("onRecommendedInvitableFriends", () -> kakao.requestRecommendedInvitableFriends(0, 5))));
    }
}
