/*
 * Drives the member screens and APIs against the test server, checking alert texts, shown views
 * and the members, accounts, tokens and terms stored at the server. Each test makes its accounts
 * with account, then reaches a screen through loginScreen or a member call. It drives that screen
 * with typed text, clicks and link commands through unity, and reads outcomes with answer, result
 * and screen. The order of steps matters: answer always presses yes on the latest alert, so each
 * alert has to be answered before the next click that depends on it.
 */
package com.brareno.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brareno.PPLoginCallback;
import com.brareno.R;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.member.api.PPLoginApi;
import com.brareno.member.dialog.PPProfilePhoneDialog;
import com.brareno.member.helper.PPCiHelper;
import com.brareno.member.model.PPAccount;
import com.brareno.member.widget.PPEditItem;
import com.brareno.network.api.model.YN;

import org.junit.Test;

import java.util.Map;
import java.util.TimeZone;

/** The rules, branches and error paths that the member jobs rest on. */
public class MemberRulesTest extends MemberTest {

    /**
     * Starts a login with a collecting callback and waits for the screen it opens. It then clicks
     * the button that leads to the ID and password form, so the tests can type into pp_edit_id and
     * pp_edit_pw.
     */
    private void loginScreen() {
        member.login(game, collect());
        screen();
        unity.run("click pp_btn_pmang");
    }

    @Test
    public void captchaAfterThreeWrongPasswords() {
        // Terms are agreed first so the login does not stop for them, and the member returned must
        // be the account made here.
        agreeTerms();
        long id = account("kim@example.com");
        loginScreen();
        assertEquals(id, ((LoginResult) passCaptcha()).getMember().getMemberId());
        // a guest's merge asks for it too
        PPLoginApi.requestAnonymous(game, new PPLoginCallback(game, collect()));
        // Collects the guest login, so the merge below starts from a logged-in anonymous member.
        result();
        member.merge(game, collect());
        screen();
        // The merge answers with a PPAccount rather than a LoginResult, and afterwards the
        // logged-in member is the ID account, not the guest.
        assertTrue(passCaptcha() instanceof PPAccount);
        assertEquals(id, loginMember());
    }

    /** three wrong passwords, then the captcha on the screen shown; what the screen answers */
    private Object passCaptcha() {
        // The ID stays in its field for every attempt below, and only the password and captcha
        // fields change.
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "wrong");
        // Each failed login raises an alert that answer closes; three of them are what make the
        // captcha section visible.
        for (int i = 0; i < 3; i++) {
            unity.run("click pp_btn_login");
            answer();
        }
        assertEquals(View.VISIBLE, unity.find("pp_ll_captcha").getVisibility());
        // the right password alone is not enough now, nor a wrong captcha
        type("pp_edit_pw", "pw");
        type("pp_edit_captcha", "x");
        unity.run("click pp_btn_login");
        // A wrong captcha is refused with a message even though the password is now right.
        assertEquals("그림의 글자를 입력해 주세요.", answer());
        // The server's stored captcha for that ID is the text accepted, and result then holds
        // whatever the login or merge callback got.
        type("pp_edit_captcha", server.members.captchas.get("kim@example.com"));
        unity.run("click pp_btn_login");
        return result();
    }

    @Test
    public void signUpTakesATermsAgreedAndAnUnusedEmail() {
        // The account made here takes the email first, so the sign-up with the same email must be
        // refused.
        account("kim@example.com");
        loginScreen();
        // Switches the form to sign-up, after which the same login button submits it.
        unity.run("click pp_tv_signup");
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "pw2");
        unity.run("click pp_btn_login");
        // logged out, the terms come first
        unity.run("link \"brareno:eula?link=agree&ad_terms_agree=Y&isNight=N\"");
        assertEquals("이미 가입된 이메일입니다.", answer());
        // Only the email changes: the password typed before is still in its field, as the stored
        // pw2 shows.
        type("pp_edit_id", "lee@example.com");
        unity.run("click pp_btn_login");
        LoginResult login = (LoginResult) result();
        assertTrue(login.isNewbie());
        assertEquals("lee@example.com", login.getMember().getEmail());
        // The privacy agreement is stored at the server under the new member's id.
        assertEquals("Y", server.eula.get(login.getMember().getMemberId()).get("privacy_eula_yn"));
        assertEquals("pw2", server.members.passwords.get("lee@example.com"));

        // After logging out, the guest button logs in an anonymous member, marked by its Y flag.
        member.logout(game, collect());
        result();
        loginScreen();
        unity.run("click pp_btn_guest");
        assertEquals(YN.Y, ((LoginResult) result()).getMember().getAnonymousYn());
    }

    @Test
    public void aTokenTheServerForgotOpensTheLoginScreen() {
        agreeTerms();
        account("kim@example.com");
        loginScreen();
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "pw");
        unity.run("click pp_btn_login");
        result();
        // Clearing the server's tokens makes the saved token unknown, so the next login cannot
        // carry on and shows the login screen with its ID button.
        server.tokens.clear();
        member.login(game, collect());
        screen();
        assertTrue(unity.find("pp_btn_pmang").isShown());
    }

    @Test
    public void overTheAccountLimitOnlyThePersonsAccountsLogIn() {
        agreeTerms();
        account("kim@example.com");
        long lee = account("lee@example.com");
        account("park@example.com");
        // All three accounts carry the same ci value, and the third is given an FB registration
        // path.
        for (String a : new String[] {"PMANG:kim@example.com", "PMANG:lee@example.com", "PMANG:park@example.com"}) {
            server.accounts.get(a).put("ci", "ci1");
        }
        server.accounts.get("PMANG:park@example.com").put("reg_path", "FB");
        loginWith("kim@example.com");
        // Checking the account with the id logs the member out: after the alert is confirmed, a
        // screen opens whose ID field is disabled and which shows only the login buttons of those
        // accounts' paths, here the FB button but not the Google one.
        member.certifyValidAccount(game, "ev1", collect());
        answer();
        screen();
        assertFalse(PPAuth.Factory.getInstance().isLogin());
        assertFalse(((PPEditItem) unity.find("pp_edit_id")).getEdit().isEnabled());
        assertEquals(View.VISIBLE, unity.find("pp_btn_facebook").getVisibility());
        assertEquals(View.GONE, unity.find("pp_btn_google").getVisibility());
        // the id comes from the list of the person's IDs
        unity.run("click pp_btn_login");
        // With no ID chosen from the list, login is refused with the select-email message.
        assertEquals(game.getString(R.string.pp_login_select_email), answer());
        ((PPEditItem) unity.find("pp_edit_id")).getEdit().setText("lee@example.com");
        type("pp_edit_pw", "pw");
        unity.run("click pp_btn_login");
        // Another account with the same ci logs in, the answer is a PPAccount, and the
        // valid-account check now holds.
        assertTrue(result() instanceof PPAccount);
        assertEquals(lee, loginMember());
        assertTrue(PPCiHelper.isValidAccount());
    }

    @Test
    public void logOutFromTheDashboard() {
        account("kim@example.com");
        loginWith("kim@example.com");
        member.openDashboard(game, collect());
        screen();
        // The dashboard loads after it is shown, so pending work is settled before its buttons are
        // clicked.
        settle();
        unity.run("click pp_btn_logout");
        // button2 is the dialog's negative button, so this first logout is declined and the member
        // stays logged in.
        unity.run("click button2");
        assertTrue(PPAuth.Factory.getInstance().isLogin());
        unity.run("click pp_btn_logout");
        answer();
        // Confirmed, the logout result serializes as a logout with no login result.
        assertEquals("{\"login_result\":null,\"logout\":true}", PPGsonManager.getInstance().toJson(result()));
        assertFalse(PPAuth.Factory.getInstance().isLogin());

        // a guest, with the game it played
        PPLoginApi.requestAnonymous(game, new PPLoginCallback(game, collect()));
        result();
        member.openDashboard(game, collect());
        screen();
        settle();
        // A guest's dashboard labels its id as a member number.
        assertEquals(game.getString(R.string.pp_member_number), ((TextView) unity.find("pp_tv_id_guide")).getText().toString());
        unity.run("click pp_btn_logout");
        // For a guest, logout opens a further screen that lists the games in use, here one.
        screen();
        settle();
        assertEquals("이용 중인 게임 (1)", ((TextView) unity.find("pp_tv_list_title")).getText().toString());
        unity.run("click pp_btn_confirm");
        answer();
        PPAccount account = (PPAccount) result();
        assertEquals("{\"login_result\":null,\"logout\":true}", PPGsonManager.getInstance().toJson(account));
        // Confirming there logs out and leaves no GUEST account at the server.
        assertTrue(server.accounts.keySet().stream().noneMatch(k -> k.startsWith("GUEST")));
        assertFalse(PPAuth.Factory.getInstance().isLogin());
    }

    @Test
    public void profileEditsRefusedOrCancelled() {
        long id = account("kim@example.com");
        loginWith("kim@example.com");
        member.openProfile(game, "nickname", collect());
        ((PPEditItem) inDialog(R.id.pp_edit_nickname)).getEdit().setText("a");
        // A one-letter nickname is refused for its minimum length, and the stored nickname stays.
        inDialog(R.id.pp_btn_confirm).performClick();
        assertEquals(game.getString(R.string.pp_profile_nickname_error_min), answer());
        assertEquals("kim", server.members.member(id).get("nickname"));

        // a wrong code leaves the number as it is; the code's three minutes count down in any time zone
        new PPProfilePhoneDialog(game, collect()).show();
        ((PPEditItem) inDialog(R.id.pp_edit_phone)).getEdit().setText("01099998888");
        TimeZone zone = TimeZone.getDefault();
        // The send runs under a zone with a half-hour offset and is restored in finally, so later
        // tests keep their zone; right after sending, the confirm label must read 2:5x of the
        // three-minute count.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            inDialog(R.id.pp_btn_send).performClick();
            String confirm = ((TextView) inDialog(R.id.pp_btn_confirm)).getText().toString();
            assertTrue(confirm, confirm.matches(game.getString(R.string.pp_btn_confirm) + " \\(2:5\\d\\)"));
        } finally {
            TimeZone.setDefault(zone);
        }
        ((PPEditItem) inDialog(R.id.pp_edit_code)).getEdit().setText("000000".equals(server.members.texts.get(id)[1]) ? "111111" : "000000");
        inDialog(R.id.pp_btn_confirm).performClick();
        settle();
        // The warning shows and the member's phone number stays unset.
        assertEquals(View.VISIBLE, inDialog(R.id.pp_ll_code_warn).getVisibility());
        assertEquals(null, ((Map<?, ?>) server.members.member(id).get("contact")).get("phone_number"));

        member.unregister(game, collect());
        screen();
        // Closing the unregister page with a CANCEL result ends in a PPCancelException and keeps
        // the member logged in.
        unity.run("link \"brareno://unregister?close=true&result=CANCEL\"");
        assertTrue(result() instanceof PPCancelException);
        assertTrue(PPAuth.Factory.getInstance().isLogin());
    }
}
