package com.brareno.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.brareno.PlatformTest;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.member.widget.PPEditItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** One test per job of the member accounts and SNS sign-in, through PPMember and the screens it opens. */
public class MemberJobsTest extends PlatformTest {
    private final PPMember member = PPMember.Factory.getInstance();

    /** an ID account whose terms are agreed at the server */
    private long account(String email) {
        long id = (Long) server.members.signUp(email, "pw").get("member_id");
        Map<String, Object> terms = new HashMap<>();
        terms.put("mobile_service_eula_yn", "Y");
        terms.put("privacy_eula_yn", "Y");
        server.eula.put(id, terms);
        return id;
    }

    private void type(String id, String text) {
        ((PPEditItem) unity.find(id)).getEdit().setText(text);
    }

    private String answerDialog() {
        settle();
        ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        String message = String.valueOf(dialog.getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return message;
    }

    @Test
    public void logIn() {
        long id = account("kim@example.com");
        member.login(game, collect());
        screen();
        unity.run("click pp_btn_pmang");
        type("pp_edit_id", "kim@example.com");
        type("pp_edit_pw", "wrong");
        unity.run("click pp_btn_login");
        assertEquals("이메일 또는 비밀번호가 맞지 않습니다.", answerDialog());
        type("pp_edit_pw", "pw");
        unity.run("click pp_btn_login");
        assertEquals(id, ((LoginResult) result()).getMember().getMemberId());
        assertTrue(PPAuth.Factory.getInstance().isLogin());
    }
}
