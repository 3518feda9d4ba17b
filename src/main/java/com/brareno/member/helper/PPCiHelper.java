package com.brareno.member.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brareno.PPActivity;
import com.brareno.PPLoginCallback;
import com.brareno.R;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.model.PPArguBundle;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.member.PPMember;
import com.brareno.member.api.PPAuthApi;
import com.brareno.member.api.model.AuthInfo;
import com.brareno.member.fragment.login.PPLoginTransformFragment;
import com.brareno.member.fragment.transform.PPExceedTransformFragment;
import com.brareno.member.fragment.transform.PPMergeTransformFragment;
import com.brareno.member.model.PPAccount;
import com.brareno.network.api.model.YN;

/**
 * ci 인증 매니저
 */
public class PPCiHelper {

    /**
     * Cache key for the membership check result. Only true is ever stored; false removes the key
     * instead.
     */
    public static final String VALID_ACCOUNT = "validAccount"; // 정회원 인증여부를 저장하는 Key

    private PPCiHelper() {};


    /**
     * 정회원 인증여부를 체크한다.
     *
     * 1. 성인 인증이 필요하면 본인 인증 수행
     * 2. ci 인증 상태가 OK 가 아니면 ci 가입 계정 개수와 한도 비교
     * 3. 한도 이상인 경우 확인 후 로그아웃하고 Exceed Fragment 표시
     *
     * @param activity {@link Activity}
     * @param prevEventCode 이벤트 코드 (없으면 null)
     * @param isCloseButton 이전 버튼 표시 여부
     * @param callback 로그인 결과 callback  {@link PPAccount}
     */
    public static void checkAuthInfo(final Activity activity, final String prevEventCode, final boolean isCloseButton,
            final PPCallback<PPAccount> callback) {

        // The "custom" status is passed on to person certification if the server asks for adult
        // verification first. requestAuthInfo repeats the query until adult verification is no
        // longer required.
        requestAuthInfo(activity, "custom", prevEventCode, new PPCallbackWrapped<PPAccount, AuthInfo>(callback) {
            @Override
            public void onSuccess(final AuthInfo authInfo) {
                // [인증 필요 없음]
                if ("OK".equals(authInfo.getCiStatus())) {
                    // CI already verified: succeeds with an empty PPAccount, without a login or
                    // any screen.
                    onOriginalSuccess(new PPAccount());
                    return;
                }

                // 인증을 안했고, ci로 가입된 숫자가 한도 이상 일 때
                if (authInfo.getPmangids() != null && authInfo.getPmangids().size() >= authInfo.getLimitCount()) {
                    // Only reached when the CI account list is non-null and has reached the limit,
                    // e.g. 3 ids with limitCount 3. A null list counts as under the limit and
                    // falls through to the else branch.
                    DialogInterface.OnClickListener listener = (dialog, which) -> {
                        // Only the positive button continues. Any other button fails the caller
                        // with PPCancelException.
                        if(DialogInterface.BUTTON_POSITIVE == which) {

                            // 로그인 (auto, manual) 완료시
                            final PPLoginCallback loginCallback = PPCiHelper.getLoginPostCallback(activity,
                                    new PPCallbackWrapped<PPAccount, LoginResult>(callback) {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    onOriginalSuccess(new PPAccount(loginResult));
                                }
                            });

                            // 기존 아이디들 리스트 표시 및 계정 전환
                            PPMember.Factory.getInstance().logout(activity, new PPCallbackWrapped<PPAccount, Boolean>(callback) {

                                // Logout must succeed before the exceed screen opens. A logout
                                // failure goes straight to the caller through the wrapped
                                // callback.
                                @Override
                                public void onSuccess(Boolean data) {
                                    Intent intent = new Intent(activity, PPActivity.class);
                                    intent.putExtra("content", PPExceedTransformFragment.class.getName());
                                    intent.putExtra("bundle", new PPArguBundle()
                                            .putBoolean("isCloseButton", isCloseButton)
                                            .putSerializable("authInfo", authInfo)
                                            .getBundle());

                                    // The result object from the exceed screen is cast to
                                    // LoginResult. It then goes through loginCallback, so the
                                    // publisher policy and person cert flow run before the caller
                                    // gets a PPAccount.
                                    activity.startActivityForResult(intent,
                                            PPCallbackManager.registerCallback(new PPCallbackWrapped<LoginResult, Object>(loginCallback) {
                                                @Override
                                                public void onSuccess(Object result) {
                                                    super.onOriginalSuccess((LoginResult) result);
                                                }
                                            }));

                                }
                            });
                        } else {
                            onFail(new PPCancelException());
                        }
                    };

                    // [로그인 완료되면 RESPONSE해야함] : [회원 한도 초과] + [계정을 생성해야하는 상황] + [계정을 전환해야하는 상황]
                    if (PPAuth.Factory.getInstance().getLoginMember().getAnonymousYn() == YN.Y) {
                        // Anonymous members see the merge message and other members see the
                        // another-account message. Both dialogs share the same listener.
                        PPDialogUtil.makeConfirmWithCancelDialog(activity,
                                activity.getString(R.string.pp_auth_member_exceeded)
                                + activity.getString(R.string.pp_auth_merge_member),
                                R.string.pp_btn_confirm,
                                listener);


                    } else {
                        PPDialogUtil.makeConfirmWithCancelDialog(activity,
                                activity.getString(R.string.pp_auth_member_exceeded)
                                + activity.getString(R.string.pp_auth_another_member),
                                R.string.pp_btn_confirm,
                                listener);

                    }

                } else { // [회원 한도 초과 아닌것] : [회원 가입 할 때] + [회원 로그인 할 때]
                    // Not verified but under the limit: succeeds with an empty PPAccount, with no
                    // logout or screen.
                    onOriginalSuccess(new PPAccount());
                }
            }
        });

    }


    /**
     * 가입 계정 관리를 위한 화면을 표시한다.
     *
     * 1. 성인 인증이 필요하면 본인 인증 수행
     * 2. ci 가입 계정이 없으면 {@link PPLoginTransformFragment} 표시
     * 3. ci 가입 계정 개수가 한도 이상이면 {@link PPExceedTransformFragment} 표시
     * 4. 그 외에는 {@link PPMergeTransformFragment} 표시
     *
     * @param activity {@link Activity}
     * @param callback {@link PPCallback<PPAccount>}
     */
    public static void checkMerge(final Activity activity, final PPCallback<PPAccount> callback) {

        // Uses the "pmangid" status. Adult verification is handled first, the same way as in
        // checkAuthInfo.
        requestAuthInfo(activity, "pmangid", null, new PPCallbackWrapped<PPAccount, AuthInfo>(callback) {
            @Override
            public void onSuccess(final AuthInfo authInfo) {
                Intent intent = new Intent(activity, PPActivity.class);

                // A null or empty list both open the login transform screen.
                if(authInfo.getPmangids() == null || authInfo.getPmangids().isEmpty()) { // ci 가입 계정이 하나도 없을 때
                    intent.putExtra("content", PPLoginTransformFragment.class.getName()); // [로그인 후 계정관리 진입]
                } else if(authInfo.getPmangids().size() >= authInfo.getLimitCount()) { // ci 한도 초과 했을 때 (자기 포함 이미 한도 개수 만큼 생성한 상태)
                    // The count includes the current account, so equality already counts as
                    // exceeded, e.g. 3 ids with limitCount 3.
                    intent.putExtra("content", PPExceedTransformFragment.class.getName()); // [계정관리관리 진입 시 로그인 되면 CALLBACK RESPONSE 해야함]
                } else { // ci 한도 초과 아닐 때
                    intent.putExtra("content", PPMergeTransformFragment.class.getName());
                }

                final PPLoginCallback loginCallback = PPCiHelper.getLoginPostCallback(activity,
                        new PPCallbackWrapped<PPAccount, LoginResult>(callback) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        onOriginalSuccess(new PPAccount(loginResult));
                    }
                });

                // The close button is always shown here, unlike checkAuthInfo where the caller
                // decides.
                intent.putExtra("bundle", new PPArguBundle()
                        .putBoolean("isCloseButton", true)
                        .putSerializable("authInfo", authInfo)
                        .getBundle());

                // The screen's result is cast to LoginResult and run through the post-login flow
                // before the caller is answered.
                activity.startActivityForResult(intent,
                        PPCallbackManager.registerCallback(new PPCallbackWrapped<LoginResult, Object>(loginCallback) {
                            @Override
                            public void onSuccess(Object result) {
                                super.onOriginalSuccess((LoginResult) result);
                            }
                        }));
            }
        });

    }


    /**
     * Wraps a login callback so loginMemberPostFlow (publisher policy, then person cert) runs
     * before onLoginSuccess. rollingCallback gets the LoginResult that comes out of that flow.
     */
    static PPLoginCallback getLoginPostCallback(final Activity activity, final PPCallback<LoginResult> rollingCallback) {
        // 로그인 완료시
        return new PPLoginCallback(activity, rollingCallback) {
            @Override
            protected void onLoginComplete(final LoginResult loginResult) {
                PPLoginHelper.loginMemberPostFlow(activity, loginResult, new PPCallback<LoginResult>(mCallback) {
                    @Override
                    public void onSuccess(LoginResult data) {
                        onLoginSuccess(data);
                    }
                });
            }
        };
    }


    /**
     * When adult verification is required, opens person certification and then calls itself again
     * with the same arguments. This repeats until a response no longer requires it. A
     * certification failure goes to the original callback.
     */
    private static void requestAuthInfo(final Activity activity, final String status, final String prevEventCode,
                                     final PPCallback<AuthInfo> callback) {
        PPAuthApi.requestMemberAuthInfo(new PPCallback<AuthInfo>(callback) {
            @Override
            public void onSuccess(final AuthInfo authInfo) {
                if (!authInfo.isRequireAdultAuth()) {
                    super.onSuccess(authInfo);
                    return;
                }
                // 성인 인증이 필요하면 본인 인증 후 다시 요청
                ((PPAuthImpl) PPAuth.Factory.getInstance())
                .openPersonCert(activity, status, null, prevEventCode, false,
                    new PPCallbackWrapped<AuthInfo, Void>(callback) {
                        @Override
                        public void onSuccess(Void data) {
                            requestAuthInfo(activity, status, prevEventCode, mOriginal);
                        }
                    });
            }
        });
    }



    /**
     * 정회원 인증여부 체크 결과를 저장한다.
     * @param isValid true - 정회원 인증 완료, false - 정회원 아직 인증 안함
     */
    public static void setValidAccount(boolean isValid) {
        // false removes the key rather than storing false, so isValidAccount falls back to its
        // default.
        if(isValid) {
            PPDataCacheManager.putBoolean(VALID_ACCOUNT, true);
        } else {
            PPDataCacheManager.remove(VALID_ACCOUNT);
        }
    }

    /**
     * 정회원 인증여부 체크 결과를 반환한다.
     *
     * @return true - 정회원 인증 완료, false - 정회원 아직 인증 안함
     */
    public static boolean isValidAccount() {
        // A missing key reads as false.
        return PPDataCacheManager.getBoolean(VALID_ACCOUNT, false);
    }

}
