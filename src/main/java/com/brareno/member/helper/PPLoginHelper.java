/*
 * Picks a login method, runs the login, then walks the signed-in member through the follow-up
 * checks before the caller's callback hears the result. checkLoginMethod reads the external
 * session id, a cached device-used flag and the auth instance's logout state, and loginByMethod
 * maps the answer to an external login, an automatic login request or the welcome login screen.
 * loginByPmang wraps the whole run so that a completed login goes through loginMemberPostFlow
 * first: the publisher policy check (skipped for external logins), then the person-certificate
 * decisions in loginMemberAuthFlow. Certification runs after a one-second delay and is followed by
 * the account-limit check in PPCiHelper.
 */
package com.brareno.member.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.PPActivity;
import com.brareno.PPLoginCallback;
import com.brareno.R;
import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.auth.request.api.model.PersonCert;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.util.PPDateUtil;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.eula.PPEula;
import com.brareno.eula.internal.PPEulaImpl;
import com.brareno.external.PPExternalConfig;
import com.brareno.member.PPMember;
import com.brareno.member.api.PPLoginApi;
import com.brareno.member.api.model.DeviceUsed;
import com.brareno.member.fragment.login.PPWelcomeFragment;
import com.brareno.member.model.LoginMethod;
import com.brareno.member.model.PPAccount;
import com.brareno.network.PPNetwork;
import com.brareno.network.PPNetworkError;
import com.brareno.network.api.model.YN;
import com.brareno.network.exception.PPApiException;
import com.brareno.network.exception.model.ErrorCode;
import com.brareno.network.model.PPApiServer;

public class PPLoginHelper {

    private static final PPLogger logger = PPLoggerFactory.getLogger(PPLoginHelper.class);

    /**
     * Cache key for the device-used flag, stored as the string "true" or "false"; setDeviceUsed
     * and checkLoginMethod write it and isDeviceUsed reads it.
     */
    private static final String IS_DEVICE_USED = "isDeviceUsed";

    private PPLoginHelper() {};


    /**
     * 자동 로그인 : isDeviceUsed 체크 > isInstanceLogout.. > 약관 동의 > requestAutoLogin
     */
    public static void autoLoginByPmang(final Activity activity, final PPCallback<LoginResult> callback) {

        // isDeviceUsed = false
        // -> 기기에서 로그인한적이 없으므로 로그인 진행
        if(!isDeviceUsed()) {
            // Each of the three early exits reports the same API_ERR_AUTH_MEMBER code, so the
            // caller sees one failure type whatever the reason; none of them makes a network call.
            logger.e("autoLogin fail: this is new device!");
            callback.onFail(new PPApiException(
                    ErrorCode.API_ERR_AUTH_MEMBER.code, ErrorCode.API_ERR_AUTH_MEMBER.name()));
            return;
        }

        // isLogout
        // -> 로그아웃된 기기이므로 로그인 진행
        if(((PPAuthImpl)PPAuth.Factory.getInstance()).isInstanceLogout()) {
            logger.e("autoLogin fail: this device is logouted!");
            callback.onFail(new PPApiException(
                    ErrorCode.API_ERR_AUTH_MEMBER.code, ErrorCode.API_ERR_AUTH_MEMBER.name()));
            return;
        }

        // 약관 동의 하지 않았으면 동의 수행하기 위해서 로그인 진행
        if(!((PPEulaImpl)PPEula.Factory.getInstance()).isAgreeAllEula()) {
            logger.e("autoLogin fail: eula is not agreed!");
            callback.onFail(new PPApiException(
                    ErrorCode.API_ERR_AUTH_MEMBER.code, ErrorCode.API_ERR_AUTH_MEMBER.name()));
            return;
        }

        // 본인인증을 해야하는 상황이면 로그인 진행
        PPLoginApi.requestAutoLogin(activity, new PPLoginCallback(activity, callback) {

            @Override
            protected void onLoginSuccess(LoginResult loginResult) {
                // A successful auto login whose person certificate has regYn Y is turned into the
                // member-auth failure, because automatic login cannot show the certification
                // screens.
                if (loginResult.getPersonCert().getRegYn() == YN.Y) {
                    // 본인 인증 필요
                    logger.e("autoLogin fail: person cert is needed!");
                    super.onFail(new PPApiException(
                            ErrorCode.API_ERR_AUTH_MEMBER.code, ErrorCode.API_ERR_AUTH_MEMBER.name()));
                } else {
                    super.onLoginSuccess(loginResult);
                }
            }
        });
    }

    /**
     * 로그인 수행하는 함수
     *   - 외부 로그인 방식 : 외부에서 계정 정보를 얻어와 로그인 
     *   - 퍼플 자동 로그인 방식 : 퍼플 로그인 화면 없이 자동 로그인 요청
     *   - 퍼플 일반 로그인 방식 : 퍼플 로그인 화면 표시
     *
     * @param callback 로그인 완료되면 호출될 callback
     */
    public static void loginByPmang(final Activity activity, final PPCallback<LoginResult> callback) {
        // The wrapper overrides onLoginComplete, so every successful login goes through
        // loginMemberPostFlow, and only a post-flow success reaches onLoginSuccess and the caller.
        loginByMethod(activity, new PPLoginCallback(activity, callback) {
            @Override
            public void onLoginComplete(final LoginResult loginResult) {
                PPLoginHelper.loginMemberPostFlow(activity, loginResult, new PPCallback<LoginResult>(mCallback) {
                    @Override
                    public void onSuccess(LoginResult data) {
                        onLoginSuccess(data);
                    }
                });
            }

            @Override
            public void onFail(final PPException ppException) {
                // The login screen is reopened only for non-external logins whose failure carries
                // the access-token or member-auth code, such as a failed auto login; every other
                // failure gets an error dialog that reports to mCallback.
                if(TextUtils.isEmpty(PPExternalConfig.getSessionId()) && ppException instanceof PPApiException) {
                    logger.d("Login fail : PPApiException");
                    PPApiException apiException = (PPApiException) ppException;
                    // Pmang 액세스 토큰 또는 회원 인증 오류이면 퍼플 로그인 화면 표시
                    if(apiException.getResultCode().equals(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code) ||
                       apiException.getResultCode().equals(ErrorCode.API_ERR_AUTH_MEMBER.code)) {
                        // Passing this, not mCallback, means a login made on the screen also runs
                        // the post flow, and a repeat of the same error codes reopens the screen
                        // again.
                        PPLoginHelper.openPmangLogin(activity, this);
                    } else {
                        logger.d("Login fail");
                        PPNetworkError.showErrorDialog(activity, ppException, mCallback);
                    }
                } else {
                    logger.d("Login fail");
                    PPNetworkError.showErrorDialog(activity, ppException, mCallback);
                }
            }
        });
    }

    private static void loginByMethod(final Activity activity, final PPCallback<LoginResult> callback) {
        logger.i("loginByMethod");
        // mOriginal is the login callback handed in, so whichever branch runs reports straight to
        // it, and failures from checkLoginMethod pass through the wrapper unchanged.
        checkLoginMethod(activity, new PPCallbackWrapped<LoginResult, LoginMethod>(callback) {
            @Override
            public void onSuccess(LoginMethod data) {
                logger.d("loginByMethod result : %s", data);
                if (LoginMethod.EXTERN_AUTO_LOGIN == data) {
                    // All external credentials come from PPExternalConfig; this branch is taken
                    // only when checkLoginMethod found a non-empty session id.
                    PPLoginApi.requestLoginByExternal(PPExternalConfig.getSessionId(),
                            PPExternalConfig.getAccessToken(),
                            PPExternalConfig.getNickname(),
                            PPExternalConfig.getProfileImgUrl(),
                            mOriginal);
                } else if (LoginMethod.PMANG_AUTO_LOGIN == data) {
                    PPLoginApi.requestAutoLogin(activity, mOriginal);
                } else {
                    // PMANG_MANUAL_LOGIN, and any other value, ends up on the login screen.
                    openPmangLogin(activity, mOriginal);
                }
            }
        });
    }

    /**
     * 자동, 수동로그인 또는 외부로그인을 체크함
     */
    private static void checkLoginMethod(final Context context, final PPCallback<LoginMethod> callback) {

        logger.i("checkLoginMethod");

        // external session id 가 있으면 외부 로그인
        if(!TextUtils.isEmpty(PPExternalConfig.getSessionId())) {
            logger.d("External Login");
            callback.onSuccess(LoginMethod.EXTERN_AUTO_LOGIN);
            return;
        }

        logger.d("Pmang Login");

        // A cached true skips the server; a false, including a missing cache entry, asks the
        // server again on every call until it answers Y.
        if (isDeviceUsed()) { // => device used check

            logger.d("Pmang Local deviceUsed");

            // 로그아웃된 인스턴스이면 일반 로그인, 아니면 자동 로그인
            if (((PPAuthImpl) PPAuth.Factory.getInstance()).isInstanceLogout()) {
                callback.onSuccess(LoginMethod.PMANG_MANUAL_LOGIN);
            } else {
                callback.onSuccess(LoginMethod.PMANG_AUTO_LOGIN);
            }

        } else {

            PPLoginApi.requestDeviceUsed(context,
                    new PPCallbackWrapped<LoginMethod, DeviceUsed>(callback) {
                        @Override
                        public void onSuccess(DeviceUsed data) {

                            // [사용한 적 있는 디바이스]
                            // - 자동 로그인
                            setDeviceUsed(data.getUsed() == YN.Y);
                    
                            if (data.getUsed() == YN.Y) {
                                mOriginal.onSuccess(LoginMethod.PMANG_AUTO_LOGIN);
                            } else {
                                // [새 디바이스 로그인 필요]
                                // - 일반 로그인 화면
                                mOriginal.onSuccess(LoginMethod.PMANG_MANUAL_LOGIN);
                            }
                        }
                    });
        }
    }

    private static void openPmangLogin(final Activity activity, final PPCallback<LoginResult> realCallback) {
        logger.i("loginPmang");
        // The login screen is hosted in PPActivity and picked by the fragment class name in the
        // "content" extra.
        Intent intent = new Intent(activity, PPActivity.class);
        intent.putExtra("content", PPWelcomeFragment.class.getName());

        // registerCallback supplies the request code, and the activity result is later routed to
        // the wrapped callback registered under that code.
        activity.startActivityForResult(intent,
                PPCallbackManager.registerCallback(new PPCallbackWrapped<LoginResult, Object>(realCallback) {
                    @Override
                    public void onSuccess(Object result) {
                        // A null result means the screen closed without handing back a
                        // LoginResult, so an auto login request is made instead and its outcome
                        // goes to the same callback.
                        if(result == null) { // 로그인 결과가 없으면 자동 로그인 요청
                            PPLoginApi.requestAutoLogin(activity, mOriginal);
                        } else {
                            super.onOriginalSuccess((LoginResult) result);
                        }
                    }
                }));
    }

    /**
     * 로그인 완료 후 과정
     *
     * 1. 퍼블리셔 약관동의해야하는 상황인지 체크 및 동의창 표시
     * 2. ci 인증해야하는 상황인지 체크 및 인증창 표시
     *
     * @param activity {@link Activity}
     * @param callback {@link LoginResult}
     */
    public static void loginMemberPostFlow(final Activity activity, final LoginResult loginResult, final PPCallback<LoginResult> callback) {

        logger.i("loginMemberPostFlow");

        // 외부 로그인은 퍼블리셔 약관 체크 패스
        if(!TextUtils.isEmpty(PPExternalConfig.getSessionId())) {
            loginMemberAuthFlow(activity, loginResult, callback);
            return;
        }

        PPEula.Factory.getInstance().checkPublisherPolicy(activity, new PPCallbackWrapped<LoginResult, Void>(callback) {
            @Override
            public void onSuccess(Void data) {
                loginMemberAuthFlow(activity, loginResult, new PPCallback<LoginResult>(mOriginal) {
                    @Override
                    public void onSuccess(LoginResult data) {

                        // The debug toast, naming the server and app id, appears only on non-REAL
                        // servers and is shown before success is forwarded.
                        if (PPNetwork.getApiServer() != PPApiServer.REAL) {
                            showWelcomeToast(activity);
                        }

                        super.onSuccess(data);
                    }
                });
            }
        });
    }


    private static void loginMemberAuthFlow(final Activity activity, final LoginResult loginResult, final PPCallback<LoginResult> callback) {

        logger.i("loginMemberAuthFlow");

        PersonCert personCert = loginResult.getPersonCert();
        // regYn Y means certification is required; every branch below runs only in that case.
        boolean isNeedPersonCert = personCert.getRegYn() == YN.Y;

        // 개인 인증 필요 없을 때
        if (!isNeedPersonCert) {
            logger.d("Don't need PersonCert");
            callback.onSuccess(loginResult);
            return;
        }

        logger.d("Need PersonCert");

        // 첫회 강제 개인 인증 필요
        if (personCert.getRegNextYn() == YN.N) {
            logger.d("First PersonCert, regNextYn : N");

            openPersonCert(activity, "reg", true, callback);

        // 개인 인증 강제화 되어 있다면
        } else if (personCert.getForceYn() == YN.Y) {
            logger.d("Force PersonCert, regNextYn : Y, forceYN : Y");

            openPersonCert(activity, "cert", true, callback);

        // regNextYn이 Y, forceYN 이 N 일 때 remainDay 체크
        } else if (personCert.getRemainDay() > 0) {
            logger.d("RemainDay PersonCert : %d, regNextYn : Y, forceYN : N", personCert.getRemainDay());

            // getNextNDay adds remainDay days to today, and the value is turned into a string and
            // then reformatted for display by getDateKor.
            String safeDateExpired = String.valueOf(PPDateUtil.getNextNDay(personCert.getRemainDay()));
            safeDateExpired = PPDateUtil.getDateKor(safeDateExpired);

            String message = activity.getString(R.string.pp_person_cert_remain_popup_up_comment, safeDateExpired);
            // The reward line is added only when rewardYn is Y, after the deadline sentence.
            if (personCert.getRewardYn() == YN.Y) {
                message += "\n\n" + activity.getString(R.string.pp_person_cert_remain_reward_comment);
            }

            PPDialogUtil.makeConfirmWithCancelDialog(activity, message,
                    R.string.pp_person_cert_popup_yes, R.string.pp_person_cert_popup_no, (dialog, which) -> {
                        if(DialogInterface.BUTTON_POSITIVE == which) {
                            // Cancelling an optional certification counts as success with the
                            // original login result; any other failure still reaches the caller.
                            openPersonCert(activity, "cert", false, new PPCallback<LoginResult>(callback) {
                                @Override
                                public void onFail(PPException ppe) {
                                    if(ppe instanceof PPCancelException) {
                                        onSuccess(loginResult);
                                    } else {
                                        super.onFail(ppe);
                                    }
                                }
                            });
                        } else {
                            callback.onSuccess(loginResult);
                        }
                    });

        // 남은 기간이 없으면 인증 또는 다른 계정 선택
        } else {

            // No grace period left and not forced: the member must certify or switch accounts, and
            // setCancelable(false) stops the dialog from being dismissed without a choice.
            PPDialogUtil.makeConfirmWithCancelDialog(activity, activity.getString(R.string.pp_person_cert_popup_up_comment),
                    R.string.pp_person_cert_popup_yes, R.string.pp_person_cert_popup_another, (dialog, which) -> {
                        if(DialogInterface.BUTTON_POSITIVE == which) {
                            openPersonCert(activity, "cert", true, callback);
                        } else {
                            // Read before logout begins, so the branch taken after logout depends
                            // on the session state at the time of the choice.
                            final boolean isExternalLogin = !TextUtils.isEmpty(PPExternalConfig.getSessionId());

                            // 다른계정 선택
                            PPMember.Factory.getInstance().logout(activity, new PPCallbackWrapped<LoginResult, Boolean>(callback) {

                                @Override
                                public void onSuccess(Boolean data) {
                                    if(isExternalLogin) {
                                        // External logins cannot reopen the login screen here, so
                                        // the caller gets API_ERR_AUTH_REQ_OTHER_LOGIN_ID and has
                                        // to handle the account switch itself.
                                        mOriginal.onFail(new PPApiException(
                                                ErrorCode.API_ERR_AUTH_REQ_OTHER_LOGIN_ID.code, ErrorCode.API_ERR_AUTH_REQ_OTHER_LOGIN_ID.name()));
                                    } else {
                                        // 로그아웃 -> 퍼플 로그인 수행
                                        PPLoginHelper.loginByPmang(activity, mOriginal);
                                    }
                                }
                            });
                        }
                    }).setCancelable(false);
        }
    }

    private static void openPersonCert(final Activity activity, final String certType, final boolean isRuntimeCert,
            final PPCallback<LoginResult> callback) {

        logger.i("delay 1000, openPersonCert");
        // The certification screen opens after 1000 ms on the main looper, so it is started on the
        // UI thread even if the caller was not.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            // 본인 인증 완료 후 ci 가입 계정 한도 체크
            ((PPAuthImpl)PPAuth.Factory.getInstance()).openPersonCert(activity, certType, null, null, isRuntimeCert,
                    new PPCallbackWrapped<LoginResult, Void>(callback) {

                        // After certification, PPCiHelper.checkAuthInfo enforces the per-CI
                        // account limit with no close button; on success it reports the login
                        // result PPAuth holds at that moment, not the one that started the flow.
                        private void checkAuthInfo() {
                            PPCiHelper.checkAuthInfo(activity, null, false, new PPCallbackWrapped<LoginResult, PPAccount>(mOriginal) {
                                @Override
                                public void onSuccess(PPAccount account) {
                                    onOriginalSuccess(PPAuth.Factory.getInstance().getLoginResult());
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Void data) {
                            checkAuthInfo();
                        }

                        @Override
                        public void onFail(PPException ppe) {
                            // A "cert_limit" result message is treated like a successful
                            // certification and goes on to the limit check; any other failure is
                            // passed on.
                            if(ppe instanceof PPApiException && "cert_limit".equals(((PPApiException)ppe).getResultMsg())) {
                                checkAuthInfo();
                            } else {
                                super.onFail(ppe);
                            }
                        }
            });
        }, 1000);
    }

    private static void showWelcomeToast(Context context) {

        // Example text: "[DEV, appId] " followed by a newline and the welcome line with the
        // member's nickname.
        String text = "[" + PPNetwork.getApiServer().name() + ", " + PPApp.getAppId() + "] ";

        String nickname = PPAuth.Factory.getInstance().getLoginMember().getNickname();
        text = text + "\n" + context.getString(R.string.pp_login_welcome_toast, nickname);

        // From Android 11 (API R) a plain long toast is used; older versions get a short, centred
        // toast with a custom TextView on the pp_noti_bg background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
        else {
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);

            TextView display = new TextView(context);
            display.setTextColor(Color.BLACK);
            display.setBackgroundResource(R.drawable.pp_noti_bg);
            display.setGravity(Gravity.CENTER);
            display.setText(text);
            display.setPadding(40,30,40,50);
            toast.setView(display);
            toast.show();
        }
    }

    public static void setDeviceUsed(boolean isUsed) {
        // Stored as text; isDeviceUsed counts only the exact string "true", so a missing entry
        // reads as not used.
        PPDataCacheManager.putString(IS_DEVICE_USED, Boolean.toString(isUsed));
    }

    private static boolean isDeviceUsed() {
        return "true".equals(PPDataCacheManager.getString(IS_DEVICE_USED, "false"));
    }

}
