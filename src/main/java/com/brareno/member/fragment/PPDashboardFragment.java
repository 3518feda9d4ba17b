/*
 * Shows the signed-in member's account screen: profile, guest or regular account actions, friend
 * and contact controls, SDK version and publisher details. onViewCreated binds the views, draws
 * the profile from the locally cached login member and starts the base task on first creation; the
 * task's map result arrives in onSuccess, which replaces the cached member, redraws, and fills the
 * contact and publisher sections. Merge, unregister and logout all hand a PPAccount back under
 * "value" with RESULT_OK and close the screen. Friend actions run server calls through
 * PPCallbackDialog tasks and keep one shared FriendsCheck's flags in step with the buttons'
 * enabled states, redrawing through setContacts.
 */
package com.brareno.member.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brareno.R;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.auth.request.api.model.Contact;
import com.brareno.base.PPBase;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.dialog.PPCallbackDialog;
import com.brareno.base.exception.PPException;
import com.brareno.base.fragment.PPTaskFragment;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.task.PPWorkTask;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.base.util.PPImageUtil;
import com.brareno.base.util.PPWebUtil;
import com.brareno.member.PPMember;
import com.brareno.member.api.PPFriendApi;
import com.brareno.member.api.PPLoginSnsApi;
import com.brareno.member.api.PPMemberApi;
import com.brareno.member.api.model.AppPublisher;
import com.brareno.member.api.model.FriendsCheck;
import com.brareno.member.api.model.Member;
import com.brareno.member.api.model.OAuthProviderResult;
import com.brareno.member.dialog.PPProfilePhoneDialog;
import com.brareno.member.internal.PPMemberImpl;
import com.brareno.member.model.PPAccount;
import com.brareno.network.api.model.YN;

import java.util.Locale;
import java.util.Map;

/**
 * 내 정보 <br>
 * <i>fragment type</i>: with close button
 */
public class PPDashboardFragment extends PPTaskFragment<Map<String, Object>> {

    /**
     * Holds the login member that every draw method reads; onSuccess casts it to PPAuthImpl to
     * replace that member with the server copy.
     */
    final PPAuth auth = PPAuth.Factory.getInstance();

    /**
     * Package-private so the phone dialog callback can update it after a number change.
     */
    TextView tvPhone;

    private LinearLayout llPhone;
    private LinearLayout llFriend;
    private TextView tvFriendsContacts;
    private TextView tvFriendsRefresh;
    Button btnFriendsAllDelete;
    private Button btnFriendsContacts;
    Button btnFriendsGameDelete;
    Button btnFriendsRefresh;

    @Override
    protected String getTitle() {
        return getString(R.string.pp_dashboard);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pp_frag_dashboard;
    }

    @Override
    protected PPWorkTask<?, ?> getTask() {
        // The map this task yields reaches onSuccess, which reads the "memberInfo", "friendsCheck"
        // and "publisher" keys from it.
        return PPMemberApi.requestFriendCheckAndMemberInfoAndSsoToken(ppCallback);
    }

    @Override
    public boolean isCloseButtonVisible() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        llFriend = view.findViewById(R.id.pp_ll_friend);
        llPhone = view.findViewById(R.id.pp_ll_phone);
        tvPhone = view.findViewById(R.id.pp_tv_phone);
        btnFriendsAllDelete = view.findViewById(R.id.pp_btn_friends_all_delete);
        tvFriendsContacts = view.findViewById(R.id.pp_tv_friends_contacts);
        btnFriendsContacts = view.findViewById(R.id.pp_btn_friends_contacts);
        btnFriendsGameDelete = view.findViewById(R.id.pp_btn_friends_game_delete);
        btnFriendsRefresh = view.findViewById(R.id.pp_btn_friends_refresh);
        tvFriendsRefresh = view.findViewById(R.id.pp_tv_friends_refresh);

        // setProfile and setUserTypeView dereference the login member with no null check, so
        // without a member the screen closes before anything is drawn.
        if (auth.getLoginMember() == null) {
            finish();
            return;
        }

        setProfile(view);

        setUserTypeView(view);

        // pp_sdk_version
        setVersion(view);

        // A recreated fragment, one with non-null saved state, does not start the task again here.
        if (savedInstanceState == null) {
            onTaskLoad();
        }
    }

    @Override
    protected void onSuccess(Map<String, Object> map) {
        Member member = (Member) map.get("memberInfo");

        // Without memberInfo nothing changes: the cached member stays, and the contact and
        // publisher sections are not filled.
        if (member == null) {
            return;
        }

        ((PPAuthImpl) auth).setLoginMember(member);
        // The redraw follows the cache update so the profile and account type show server data;
        // setUserTypeView sets its click listeners again, replacing the earlier ones.
        setProfile(requireView());
        setUserTypeView(requireView());

        // Friends
        FriendsCheck check = (FriendsCheck) map.get("friendsCheck");

        // The friend section needs both the check flags and the member's contact, since
        // setContacts reads its phone number and refresh date.
        if (check != null && member.getContact() != null) {
            setContacts(check, member.getContact());
        }

        // publisher
        AppPublisher publisher = (AppPublisher) map.get("publisher");

        if (publisher != null) {
            setPublisher(requireView(), publisher);
            setCopyright(requireView(), publisher);
        }
    }

    /**
     * Fills the image, identifier and nickname from the cached login member; it runs once from
     * onViewCreated and again after the server member arrives.
     */
    private void setProfile(View view) {
        Member loginMember = auth.getLoginMember();

        ImageView profileImage = view.findViewById(R.id.pp_image);
        PPImageUtil.displayImageUserRectangle(context, loginMember.getProfileImgUrl(), profileImage);

        // pp_tv_id
        TextView idView = view.findViewById(R.id.pp_tv_id);

        // Guests (anonymous Y) get the "member number" label and their numeric id, such as 1024
        // shown as "1024" in the default locale; other members show their email under the layout's
        // own label.
        if (loginMember.getAnonymousYn() == YN.Y) {
            ((TextView) view.findViewById(R.id.pp_tv_id_guide)).setText(R.string.pp_member_number);
            idView.setText(String.format(Locale.getDefault(), "%d", loginMember.getMemberId()));
        } else {
            idView.setText(loginMember.getEmail());
        }

        ((TextView) view.findViewById(R.id.pp_tv_nickname)).setText(loginMember.getNickname());
    }

    /**
     * Guests get a visible login button and guide, and the logout button is relabelled to
     * unregister; other members keep logout, which is gated by an SSO provider check.
     */
    private void setUserTypeView(View view) {
        if (auth.getLoginMember().getAnonymousYn() == YN.Y) {
            Button btnLogin = view.findViewById(R.id.pp_btn_login);
            btnLogin.setVisibility(View.VISIBLE);
            // Merging the guest into a real account returns the resulting PPAccount to the caller
            // and closes the screen.
            btnLogin.setOnClickListener(v -> PPMember.Factory.getInstance().merge(requireActivity(), new PPCallback<PPAccount>() {
                @Override
                public void onSuccess(PPAccount result) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("value", result));
                    finish();
                }
            }));

            View ppTvLoginGuide = view.findViewById(R.id.pp_tv_login_guide);
            ppTvLoginGuide.setVisibility(View.VISIBLE);

            Button btnLogout = view.findViewById(R.id.pp_btn_logout);
            btnLogout.setText(R.string.pp_dashboard_unregister);

            btnLogout.setOnClickListener(v -> ((PPMemberImpl) PPMember.Factory.getInstance()).unregisterAnonymousConfirm(requireActivity(), new PPCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // Unregister reports the same result shape that logout does, a PPAccount built
                    // with true.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("value", new PPAccount(true)));
                    finish();
                }
            }));
        } else {
            Button btnLogout = view.findViewById(R.id.pp_btn_logout);
            btnLogout.setText(R.string.pp_logout);

            btnLogout.setOnClickListener(v -> {
                // The click first asks the server which provider this session used; the
                // confirmation is shown only from this dialog's success callback.
                PPCallbackDialog<OAuthProviderResult> dialog = new PPCallbackDialog<OAuthProviderResult>(context, null) {
                    @Override
                    public void onSuccess(OAuthProviderResult result) {
                        // no logout from here while signed in through kakao SSO
                        if ("N".equals(result.getSsoYn()) || !"kakao".equals(result.getProvider())) {
                            // Trace: ssoYn "Y" with provider "kakao" makes both tests false, so
                            // nothing happens; ssoYn "N", or any other provider, opens the
                            // confirmation.
                            onLogout(getString(R.string.pp_dashboard_logout_confirm, auth.getLoginMember().getNickname()));
                        }
                    }

                    @Override
                    public void onFail(PPException e) {
                        PPDashboardFragment.this.onFail(e);
                    }
                };
                // setTask attaches the request to the dialog, which is also the request's
                // callback, so the result lands in the overrides above.
                dialog.setTask(PPLoginSnsApi.requestProviderBySSO(dialog));
            });
        }
    }

    /**
     * contacts
     */
    final void setContacts(final FriendsCheck check, final Contact contact) {
        // Called on the first draw and again after each friend action; setOnClickListener replaces
        // earlier listeners, so repeated calls do not stack handlers.
        llFriend.setVisibility(View.VISIBLE);

        // The phone row is touched only when a number exists. A new number from the dialog is kept
        // in contact too, so a redraw shows it.
        if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
            llPhone.setVisibility(View.VISIBLE);
            llPhone.setOnClickListener(v -> {
                new PPProfilePhoneDialog(context, new PPCallback<String>() {
                    @Override
                    public void onSuccess(final String newPhoneNumber) {
                        contact.setPhoneNumber(newPhoneNumber);
                        tvPhone.setText(newPhoneNumber);
                    }
                }).show();
            });
            tvPhone.setText(contact.getPhoneNumber());
        }

        // set button
        btnFriendsAllDelete.setEnabled(check.isExistContactFriends() || check.isExistPpFriends());
        // Delete-all is enabled, on the line above, while either contact friends or game friends
        // exist.
        btnFriendsAllDelete.setOnClickListener(v -> {
            PPDialogUtil.makeConfirmWithCancelDialog(context, getString(R.string.pp_friends_refresh_all_message), R.string.pp_btn_confirm, (dialog, which) -> {
                // Only the negative button cancels; any other button goes on to the request.
                if (DialogInterface.BUTTON_NEGATIVE == which) {
                    return;
                }

                PPCallbackDialog<Boolean> deleteAllDialog = new PPCallbackDialog<Boolean>(context, null) {
                    @Override
                    public void onSuccess(Boolean result) {
                        btnFriendsAllDelete.setEnabled(false);
                        btnFriendsGameDelete.setEnabled(false);
                        btnFriendsRefresh.setEnabled(false);
                        check.setExistContactFriends(false);
                        check.setExistPpFriends(false);
                        // Both flags are cleared before the redraw, so the contact row switches to
                        // its add state and game-delete and refresh stay disabled.
                        setContacts(check, contact);
                    }

                    @Override
                    public void onFail(PPException e) {
                        PPDashboardFragment.this.onFail(e);
                    }
                };
                // The two flags choose which friends go: this call removes both kinds, while
                // game-only and contact-only deletion pass (true, false) and (false, true).
                deleteAllDialog.setTask(PPFriendApi.requestFriendsDelete(true, true, deleteAllDialog));
            });
        });

        // The contact row toggles between a delete action and an add action based on the flag.
        if (check.isExistContactFriends()) {
            // delete friends from contacts
            tvFriendsContacts.setText(R.string.pp_friends_contact_delete);
            btnFriendsContacts.setText(R.string.pp_btn_delete);
            btnFriendsContacts.setOnClickListener(v -> PPDialogUtil.makeConfirmWithCancelDialog(context, getString(R.string.pp_friends_contact_delete_message), R.string.pp_btn_confirm, (dialog, which) -> {
                if (DialogInterface.BUTTON_NEGATIVE == which) {
                    return;
                }

                PPCallbackDialog<Boolean> deleteContactDialog = new PPCallbackDialog<Boolean>(context, null) {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Delete-all is turned off only when game friends are already gone, judged
                        // here by the game-delete button's state.
                        if (!btnFriendsGameDelete.isEnabled()) {
                            btnFriendsAllDelete.setEnabled(false);
                        }

                        btnFriendsRefresh.setEnabled(false);
                        check.setExistContactFriends(false);
                        setContacts(check, contact);
                    }

                    @Override
                    public void onFail(PPException e) {
                        PPDashboardFragment.this.onFail(e);
                    }
                };
                deleteContactDialog.setTask(PPFriendApi.requestFriendsDelete(false, true, deleteContactDialog));
            }));
        } else {
            // add friends from contacts
            tvFriendsContacts.setText(R.string.pp_friends_contact_recovery);
            btnFriendsContacts.setText(R.string.pp_btn_add);
            btnFriendsContacts.setOnClickListener(v -> PPDialogUtil.makeConfirmWithCancelDialog(context, getString(R.string.pp_friends_contact_recovery_message), R.string.pp_btn_confirm, (dialog, which) -> {
                if (DialogInterface.BUTTON_NEGATIVE == which) {
                    return;
                }

                PPCallbackDialog<Boolean> restoreDialog = new PPCallbackDialog<Boolean>(context, null) {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The flag is set before the redraw so the row shows its delete state; the
                        // export then runs at once, behind the contacts permission request.
                        btnFriendsAllDelete.setEnabled(true);
                        btnFriendsRefresh.setEnabled(true);
                        check.setExistContactFriends(true);
                        setContacts(check, contact);
                        exportContacts();
                    }

                    @Override
                    public void onFail(PPException e) {
                        PPDashboardFragment.this.onFail(e);
                    }
                };
                restoreDialog.setTask(PPFriendApi.requestFriendsRestore(restoreDialog));
            }));
        }

        // Game-delete follows the game-friend flag alone.
        btnFriendsGameDelete.setEnabled(check.isExistPpFriends());
        btnFriendsGameDelete.setOnClickListener(v -> {
            PPDialogUtil.makeConfirmWithCancelDialog(context, getString(R.string.pp_friends_game_delete_message), R.string.pp_btn_confirm, (dialog, which) -> {
                if (DialogInterface.BUTTON_NEGATIVE == which) {
                    return;
                }

                PPCallbackDialog<Boolean> deleteGameDialog = new PPCallbackDialog<Boolean>(context, null) {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Delete-all stays enabled while contact friends still exist; the flag keeps
                        // a later redraw from enabling game-delete again.
                        check.setExistPpFriends(false);
                        if (!check.isExistContactFriends()) {
                            btnFriendsAllDelete.setEnabled(false);
                        }

                        btnFriendsGameDelete.setEnabled(false);
                        // Refresh stays usable only while contact friends remain.
                        btnFriendsRefresh.setEnabled(check.isExistContactFriends());
                    }

                    @Override
                    public void onFail(PPException e) {
                        PPDashboardFragment.this.onFail(e);
                    }
                };
                deleteGameDialog.setTask(PPFriendApi.requestFriendsDelete(true, false, deleteGameDialog));
            });
        });

        // Refresh needs contact friends; the date line is shown only when the server has a refresh
        // time, formatted to the minute in 24-hour form.
        btnFriendsRefresh.setEnabled(check.isExistContactFriends());
        if (contact.getRefreshDt() != null) {
            CharSequence refreshDate = DateFormat.format("yyyy-MM-dd HH:mm", contact.getRefreshDt().getTime());
            tvFriendsRefresh.setText(getString(R.string.pp_friends_refresh_recent_date, refreshDate));
        }
        // Refresh re-runs the same export used after a restore.
        btnFriendsRefresh.setOnClickListener(v -> exportContacts());
    }

    private void setVersion(View view) {
        ((TextView) view.findViewById(R.id.pp_tv_version)).setText(PPBase.Factory.getInstance().getSdkVersion());
    }

    private void setPublisher(View view, AppPublisher publisher) {
        // Locale.equals compares every field, so only ko_KR or a bare ko default shows the
        // publisher row; en_KR, for example, does not.
        if (Locale.getDefault().equals(Locale.KOREA) || Locale.getDefault().equals(Locale.KOREAN)) {
            view.findViewById(R.id.pp_ll_publisher).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.pp_tv_publisher)).setText(publisher.getPublisherInfo());
            view.findViewById(R.id.pp_tv_publisher_link).setOnClickListener(v -> PPWebUtil.openUrlView(context, publisher.getCompanyInfoLinkUrl()));

        }
    }

    private void setCopyright(View view, AppPublisher publisher) {
        ((TextView) view.findViewById(R.id.pp_tv_copyright)).setText(publisher.getCopyRight());
    }

    /**
     * 연락처 내보내기
     */
    final void exportContacts() {
        // The export starts only from the permission callback's success path, so nothing runs
        // unless READ_CONTACTS is granted.
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        PPPermissionManager.grantPermissions(requireActivity(), permissions, false, "", new PPCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                PPCallbackDialog<Long> dialog = new PPCallbackDialog<Long>(context, null) {
                    @Override
                    public void onSuccess(Long result) {
                        // On success the refresh line shows the "recent" text rather than a
                        // formatted time.
                        tvFriendsRefresh.setText(getString(R.string.pp_friends_refresh_recent_date, getString(R.string.pp_friends_refresh_recent)));
                    }

                    @Override
                    public void onFail(PPException e) {
                        PPDashboardFragment.this.onFail(e);
                    }
                };
                dialog.setTask(PPMember.Factory.getInstance().exportContacts(context, dialog));
            }
        });
    }

    /**
     * Asks for confirmation with the given message; on the positive button it runs logout and, on
     * success, returns PPAccount(true) and closes, as unregister does.
     */
    final void onLogout(final String logoutMessage) {
        PPDialogUtil.makeConfirmWithCancelDialog(context, 0, logoutMessage, Gravity.CENTER, R.string.pp_logout, 0, (dialog, which) -> {
            // The negative button leaves the member signed in and the screen open.
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                return;
            }
            PPCallbackDialog<Boolean> logoutDialog = new PPCallbackDialog<Boolean>(context, null) {
                @Override
                public void onSuccess(Boolean result) {
                    PPDashboardFragment.this.setResult(Activity.RESULT_OK, new Intent().putExtra("value", new PPAccount(true)));
                    PPDashboardFragment.this.finish();
                }

                @Override
                public void onFail(PPException e) {
                    PPDashboardFragment.this.onFail(e);
                }
            };
            logoutDialog.setTask(PPMember.Factory.getInstance().logout(requireActivity(), logoutDialog));
        });
    }
}
