/*
 * Drives the member screens that PPMember opens, from password, automatic and SNS login through
 * guest merging, unregistering and password reset to profile editing, the dashboard and contact
 * export. Each test makes server accounts with account(), opens a screen, types into fields by id
 * and clicks through unity.run, then checks the callback's result, the answer shown to the user
 * and the server's member records. The nested Contacts provider supplies the two phone contacts
 * that contacts() reads.
 */
package com.brareno.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brareno.PPLoginCallback;
import com.brareno.R;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.eula.PPEula;
import com.brareno.member.api.PPLoginApi;
import com.brareno.member.helper.PPCiHelper;
import com.brareno.member.helper.PPSnsLoginHelper;
import com.brareno.member.model.PPAccount;
import com.brareno.member.widget.PPEditItem;
import com.brareno.network.exception.PPApiException;
import com.facebook.AccessToken;
import com.kakao.auth.Session;
import com.nhn.android.naverlogin.OAuthLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/** One test per job of member accounts and SNS sign-in, through PPMember and the screens it opens. */
public class MemberJobsTest extends MemberTest {
    @Test
    public void logIn() {
        agreeTerms();
        long id = account("kim@example.com");
        member.login(game, collect());
        screen();
        // pp_btn_pmang leads from the login choice to the email and password form.
        unity.run("click pp_btn_pmang");
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "wrong");
        // A wrong password shows the error text and leaves the form for a second try with "pw".
        unity.run("click pp_btn_login");
        assertEquals("이메일 또는 비밀번호가 맞지 않습니다.", answer());
        type("pp_edit_pw", "pw");
        unity.run("click pp_btn_login");
        // The login result carries the member id that account() returned.
        assertEquals(id, ((LoginResult) result()).getMember().getMemberId());
        assertTrue(PPAuth.Factory.getInstance().isLogin());
    }

    @Test
    public void autoLogin() {
        agreeTerms();
        long id = account("kim@example.com");
        member.login(game, collect());
        screen();
        unity.run("click pp_btn_pmang");
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "pw");
        unity.run("click pp_btn_login");
        String token = ((LoginResult) result()).getAccessToken();
        // Auto login replaces the token: the earlier one is gone from the server.
        member.autoLogin(game, collect());
        LoginResult again = (LoginResult) result();
        assertEquals(id, again.getMember().getMemberId());
        assertFalse(server.tokens.containsKey(token));

        // With the terms agreement cleared, auto login fails with result code 1002.
        PPEula.Factory.getInstance().setAgreeAllPolicy(false);
        member.autoLogin(game, collect());
        assertEquals("1002", ((PPApiException) result()).getResultCode());
    }

    @Test
    public void snsLoginAndLogout() {
        agreeTerms();
        // an expired token on the device does not count as a login
        AccessToken.setCurrentAccessToken(new AccessToken("old", "100001", new Date(0)));
        // Each SNS button is clicked in turn; each login is then repeated through PPSnsLoginHelper
        // and logged out.
        for (String sns : new String[] {"facebook", "google", "naver"}) {
            member.login(game, collect());
            screen();
            unity.run("click pp_btn_" + sns);
            LoginResult login = (LoginResult) result();
            // The nickname starts with the SNS name, except facebook's, which starts with "fb",
            // hence the replace.
            assertEquals(sns, login.getMember().getNickname().split(" ")[0].replace("fb", "facebook"));
            // a second login of the same SNS user is the same account
            new PPSnsLoginHelper(game).loginBySns(sns, collect());
            assertEquals(login.getMember().getMemberId(), ((LoginResult) result()).getMember().getMemberId());
            member.logout(game, collect());
            assertEquals(true, result());
        }
        // Logout also clears the facebook and naver tokens kept on the device.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(OAuthLogin.getInstance().getAccessToken(game));

        // The kakao login goes through the helper wrapped in a PPLoginCallback, not through a
        // screen button.
        new PPSnsLoginHelper(game).loginBySns("kakao", new PPLoginCallback(game, collect()));
        assertEquals("kakao 1001", ((LoginResult) result()).getMember().getNickname());
        member.logout(game, collect());
        assertEquals(true, result());
        assertNull(Session.getCurrentSession().getAccessToken());
    }

    @Test
    public void logOut() {
        account("kim@example.com");
        loginWith("kim@example.com");
        String token = PPAuth.Factory.getInstance().getAccessToken();
        member.logout(game, collect());
        assertEquals(true, result());
        assertFalse(PPAuth.Factory.getInstance().isLogin());
        // Logout also removes the token on the server.
        assertFalse(server.tokens.containsKey(token));
    }

    @Test
    public void mergeGuestAndCertifyAccount() {
        agreeTerms();
        long id = account("kim@example.com");
        // A guest login first; merge then joins the guest to the email account, and the GUEST
        // account disappears from the server.
        PPLoginApi.requestAnonymous(game, new PPLoginCallback(game, collect()));
        result();
        member.merge(game, collect());
        screen();
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "pw");
        unity.run("click pp_btn_login");
        assertTrue(result() instanceof PPAccount);
        assertEquals(id, loginMember());
        assertTrue(server.accounts.keySet().stream().noneMatch(k -> k.startsWith("GUEST")));

        // the person holds two accounts of three allowed
        server.members.member(id).put("ci", "ci1");
        account("lee@example.com");
        server.accounts.get("PMANG:lee@example.com").put("ci", "ci1");
        // certifyValidAccount answers with the account, and PPCiHelper then reports it valid, two
        // accounts under ci1 being within the limit.
        member.certifyValidAccount(game, "ev1", collect());
        assertTrue(result() instanceof PPAccount);
        assertTrue(PPCiHelper.isValidAccount());
    }

    @Test
    public void unregisterAndResetPassword() {
        account("kim@example.com");
        loginWith("kim@example.com");
        // Unregister runs on a web page; the OK link ends it with true and a logout.
        member.unregister(game, collect());
        screen();
        unity.run("link \"brareno://unregister?close=true&result=OK\"");
        assertEquals(true, result());
        assertFalse(PPAuth.Factory.getInstance().isLogin());

        PPLoginApi.requestAnonymous(game, new PPLoginCallback(game, collect()));
        result();
        // A guest account is unregistered with no page.
        member.unregisterAnonymous(game, collect());
        assertEquals(true, result());
        assertTrue(server.accounts.keySet().stream().noneMatch(k -> k.startsWith("GUEST")));

        // forgotten password, from the account screen of a guest
        PPLoginApi.requestAnonymous(game, new PPLoginCallback(game, collect()));
        result();
        member.merge(game, collect());
        screen();
        type("pp_edit_id", "kim@example.com");
        // Confirm mails a code, which the test reads from the server's mails and types in with the
        // new password.
        unity.run("click pp_tv_reset_pw");
        unity.run("click pp_btn_confirm");
        assertEquals("kim@example.com 으로 인증번호를 보냈습니다.", answer());
        type("pp_edit_code", server.members.mails.get("kim@example.com"));
        type("pp_edit_pw", "new");
        unity.run("click pp_btn_confirm");
        assertEquals("비밀번호를 바꾸었습니다.", answer());
        assertEquals("new", server.members.passwords.get("kim@example.com"));
    }

    @Test
    public void profile() {
        long id = account("kim@example.com");
        loginWith("kim@example.com");
        // A nickname link opens a dialog; confirming answers the changed field as a one-entry map.
        member.openProfile(game, "brareno://profile/nickname", collect());
        ((PPEditItem) inDialog(R.id.pp_edit_nickname)).getEdit().setText("King");
        inDialog(R.id.pp_btn_confirm).performClick();
        assertEquals(Map.of("nickname", "King"), result());

        member.openProfile(game, "brareno://profile/gender", collect());
        inDialog(R.id.pp_ll_female).performClick();
        assertEquals(Map.of("gender", "F"), result());

        member.openProfile(game, "brareno://profile/area", collect());
        GridView areas = inDialog(R.id.pp_gridview);
        // the counties asked for, then given up: the next tap is a district again
        areas.performItemClick(null, 1, 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        shadowOf(loading).getOnCancelListener().onCancel(loading);
        loading.dismiss();
        settle();
        // Tap 0 picks a district and loads its counties; tap 1 on that list then picks the county.
        areas.performItemClick(null, 0, 0);
        settle();
        areas.performItemClick(null, 1, 1);
        assertEquals("종로구", ((Map<?, ?>) result()).get("county_name"));

        member.openProfile(game, "image", collect());
        GridView images = inDialog(R.id.pp_gridview);
        // Position 2 is the third picture, profile3.png on the cdn.
        images.performItemClick(null, 2, 2);
        assertEquals(server.address + "/cdn/profile3.png", ((Map<?, ?>) result()).get("profile_img_url"));

        // Without a key getProfile answers all four fields; with a key, just that one.
        member.getProfile(collect());
        assertEquals("{\"nickname\":\"King\",\"gender\":\"F\",\"area\":{\"district_srl\":1,\"county_srl\":12,\"district_name\":\"서울\",\"county_name\":\"종로구\"},"
                + "\"profile_img_url\":\"" + server.address + "/cdn/profile3.png\"}", PPGsonManager.getInstance().toJson(result()));
        member.getProfile("gender", collect());
        assertEquals(Map.of("gender", "F"), result());
        member.getProfile("area", collect());
        assertEquals("종로구", ((Map<?, ?>) result()).get("county_name"));
        member.getProfile("image", collect());
        assertEquals(Map.of("profile_img_url", server.address + "/cdn/profile3.png"), result());
        assertEquals("King", server.members.member(id).get("nickname"));
    }

    @Test
    public void dashboard() {
        long id = account("kim@example.com"), friend = account("lee@example.com");
        // A game friend is set up, so the game-friends delete button has something to delete.
        server.members.friends.put(id, new java.util.HashSet<>(Set.of(friend)));
        loginWith("kim@example.com");
        ((Map<String, Object>) server.members.member(id).get("contact")).put("phone_number", "01011112222");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        member.openDashboard(game, collect());
        screen();
        settle();
        assertEquals("kim", ((TextView) unity.find("pp_tv_nickname")).getText().toString());

        // a phone number by the code texted to it
        unity.run("click pp_ll_phone");
        ((PPEditItem) inDialog(R.id.pp_edit_phone)).getEdit().setText("01099998888");
        inDialog(R.id.pp_btn_send).performClick();
        ((PPEditItem) inDialog(R.id.pp_edit_code)).getEdit().setText(server.members.texts.get(id)[1]);
        inDialog(R.id.pp_btn_confirm).performClick();
        settle();
        assertEquals("01099998888", ((TextView) unity.find("pp_tv_phone")).getText().toString());
        assertEquals("01099998888", ((Map<?, ?>) server.members.member(id).get("contact")).get("phone_number"));

        // contact friends restored (and the contacts sent); game friends deleted, then contact friends
        unity.run("click pp_btn_friends_contacts");
        answer();
        assertTrue(server.members.contacts.containsKey(id));
        // After the restore, the contacts button turns into a delete button.
        assertEquals(game.getString(R.string.pp_btn_delete), ((Button) unity.find("pp_btn_friends_contacts")).getText().toString());
        unity.run("click pp_btn_friends_game_delete");
        answer();
        assertFalse(server.members.friends.containsKey(id));
        // With the game friends gone, game delete is disabled and refresh is enabled.
        assertFalse(unity.find("pp_btn_friends_game_delete").isEnabled());
        assertTrue(unity.find("pp_btn_friends_refresh").isEnabled());
        unity.run("click pp_btn_friends_contacts");
        answer();
        // The second tap deletes the contact friends, which noContactFriends records for the
        // member.
        assertTrue(server.members.noContactFriends.contains(id));
        assertFalse(unity.find("pp_btn_friends_game_delete").isEnabled());
        assertEquals("01099998888", ((TextView) unity.find("pp_tv_phone")).getText().toString());
        unity.run("back");
        // Leaving the dashboard with back answers with the account.
        assertTrue(result() instanceof PPAccount);
    }

    /** the phone's contacts */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor rejects a row whose length differs from the projection, so this serves
            // only two-column queries, name first and number second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"Lee", "01033334444"});
            cursor.addRow(new Object[] {"Park", "01055556666"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contacts() {
        // Registered under the contacts authority, so the SDK's contact queries land on the two
        // rows above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        long id = account("kim@example.com");
        loginWith("kim@example.com");
        member.exportContacts(game, collect());
        // Export answers the count sent, 2 for the two rows, and the server keeps the numbers in
        // row order.
        assertEquals(2L, result());
        assertEquals(java.util.List.of("01033334444", "01055556666"), server.members.contacts.get(id));

        server.members.contacts.remove(id);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // checkDeviceContacts answers true and sends both numbers again.
        member.checkDeviceContacts(game, collect());
        assertEquals(true, result());
        assertEquals(2, server.members.contacts.get(id).size());

        // shareInvitation answers null and starts an intent that wraps, as EXTRA_INTENT, the one
        // carrying the invitation text.
        member.shareInvitation(game, true, collect());
        assertNull(result());
        Intent shared = unity.outside.get(unity.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("kim님이 게임에 초대했습니다."));
    }
}
