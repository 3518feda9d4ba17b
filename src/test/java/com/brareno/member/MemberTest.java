package com.brareno.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.brareno.PPLoginCallback;
import com.brareno.PlatformTest;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.PPBase;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.eula.PPEula;
import com.brareno.member.api.PPLoginApi;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The member tests' base: ID accounts at the server, logins, typing and dialogs. */
public abstract class MemberTest extends PlatformTest {
    protected final PPMember member = PPMember.Factory.getInstance();

    /** the terms are agreed on this device, so no login stops for them */
    protected void agreeTerms() {
        PPDataCacheManager.putString("pp_eula_version", PPBase.Factory.getInstance().getSdkVersion());
        PPEula.Factory.getInstance().setAgreeAllPolicy(true);
    }

    protected long account(String email) {
        return (Long) server.members.signUp(email, "pw").get("member_id");
    }

    /** logged in with the ID, as the login screen logs in */
    protected long loginWith(String email) {
        PPLoginApi.requestLogin(game, email, "pw", new PPLoginCallback(game, collect()));
        return ((LoginResult) result()).getMember().getMemberId();
    }

    protected long loginMember() {
        return PPAuth.Factory.getInstance().getLoginMember().getMemberId();
    }

    protected void type(String id, String text) {
        unity.type(id, text);
    }

    /** the message of the open question, answered yes */
    protected String answer() {
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return message;
    }

    /** the view of that id in the dialogs shown, the latest first */
    @SuppressWarnings("unchecked")
    protected <V extends View> V inDialog(int id) {
        settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return (V) shown.get(i).findViewById(id);
        }
        throw new IllegalStateException("no dialog shows " + id);
    }
}
