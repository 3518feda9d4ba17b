/*
 * Keeps the user's agreement to the service, privacy, publisher and ad-information terms as
 * "true"/"false" strings in PPDataCacheManager, and decides when to show the consent screen.
 * checkPublisherPolicy first clears the cache when a logged-in user's SDK version has changed. It
 * then succeeds at once if both required terms are cached, shows PPPublishPolicyFragment to a
 * logged-out user, or else asks the server and either copies the answer into the cache or shows
 * the screen. Screens start with a request code from PPCallbackManager.registerCallback, which
 * ties the activity result to the wrapped callback. Ad consent goes to the server first when
 * logged in, then to the cache, and each stored change shows a toast.
 */
package com.brareno.eula.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.PPActivity;
import com.brareno.R;
import com.brareno.app.PPApp;
import com.brareno.auth.PPAuth;
import com.brareno.base.PPBase;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPException;
import com.brareno.base.fragment.PPWebFragment;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.model.PPArguBundle;
import com.brareno.base.util.PPDateUtil;
import com.brareno.eula.PPEula;
import com.brareno.eula.PPEulaConfig;
import com.brareno.eula.api.PPEulaApi;
import com.brareno.eula.api.model.PolicyStatus;
import com.brareno.eula.fragment.PPPublishPolicyFragment;
import com.brareno.network.api.model.YN;
import com.brareno.network.util.PPUriUtil;

import java.util.Locale;

public class PPEulaImpl implements PPEula {
    /**
     * 퍼블리셔 커스텀 이용약관 동의 확인값 Key
     */
    private static final String KEY_EULA_PUBLISHER_POLICY = "isAgreePublisherPolicy";
    /**
     * 개인정보 수집 및 이용 확인값 Key
     */
    private static final String KEY_EULA_PRIVACY_POLICY = "isAgreePrivacyPolicy";
    /**
     * 모바일 게임서비스 이용약관 확인값 Key
     */
    private static final String KEY_EULA_MOBILE_SERVICE_POLICY = "isAgreeMobileServicePolicy";
    /**
     * 광고성 정보 수신 동의 여부 Key
     */
    private static final String KEY_EULA_ADVERTISE = "isAgreeAdvertisePolicy";
    /**
     * 광고성 정보 수신 야간동의 여부 Key
     */
    private static final String KEY_EULA_ADVERTISE_NIGHT = "isAgreeAdvertiseNightPolicy";
    /**
     * 광고성 정보 수신 동의 날짜 Key
     */
    private static final String KEY_EULA_ADVERTISE_DATE = "agreeAdvertisePolicyDt";
    /**
     * Holds the SDK version at the last reset. clearAllPolicy does not remove it, so the reset
     * runs once per version.
     */
    private static final String KEY_EULA_VERSION = "pp_eula_version";

    private static final PPLogger logger = PPLoggerFactory.getLogger(PPEulaImpl.class);

    @Override
    public void checkPublisherPolicy(Activity activity, PPCallback<Void> originalCallback) {
        logger.i("checkPublisherPolicy");

        boolean loggedIn = PPAuth.Factory.getInstance().isLogin();
        String current = PPBase.Factory.getInstance().getSdkVersion();

        // eula 버전 체크
        if (loggedIn && !current.equals(PPDataCacheManager.getString(KEY_EULA_VERSION, null))) {
            // A missing stored version (null) also differs from current, so a first logged-in
            // check clears too. For example, stored "1.2.0" against current "1.3.0" removes the
            // six agreement keys, after which isAgreeAllEula fails and the server is asked.
            clearAllPolicy();
            PPDataCacheManager.putString(KEY_EULA_VERSION, current);
        }

        // Cached agreement wins even when logged out, and the server is asked only when logged in
        // and a required term is not cached.
        if (isAgreeAllEula()) {
            originalCallback.onSuccess(null);
        } else if (!loggedIn) {
            // A logged-out user has no server state to consult, so the consent screen opens
            // directly.
            openPublishPolicy(activity, originalCallback);
        } else {
            logger.i("requestEulaState");

            // 사용자인경우 동의여부 체크
            PPEulaApi.requestEulaState(new PPCallbackWrapped<Void, PolicyStatus>(originalCallback) {
                @Override
                public void onSuccess(PolicyStatus policyStatus) {
                    // Only mobile service and privacy are required, and a null flag counts as not
                    // agreed. The pmang flag does not block success.
                    if (policyStatus.getMobileServiceEulaYn() == null
                            || policyStatus.getMobileServiceEulaYn() == YN.N
                            || policyStatus.getPrivacyEulaYn() == null
                            || policyStatus.getPrivacyEulaYn() == YN.N) {
                        logger.d("necessary terms disagree");

                        openPublishPolicy(activity, mOriginal);
                    } else {
                        // 사용자정보 업데이트
                        setPublisherPolicy(policyStatus.getPmangEulaYn() == YN.Y);
                        setPrivacyPolicy(policyStatus.getPrivacyEulaYn() == YN.Y);
                        setMobileServicePolicy(policyStatus.getMobileServiceEulaYn() == YN.Y);
                        // The ad date is stored as epoch milliseconds, and a null date removes any
                        // stored one. setAgreeAdvertise also shows the ad toast, so each
                        // successful server check shows it.
                        setAgreeAdvertise(policyStatus.getAdTermsAgreeYn() == YN.Y, policyStatus.getAdNightAgreeYn() == YN.Y,
                                policyStatus.getAdTermsAgreeDt() == null ? null : policyStatus.getAdTermsAgreeDt().getTime());

                        mOriginal.onSuccess(null);
                    }
                }

                @Override
                public void onFail(PPException e) {
                    logger.w("requestEulaState fail");

                    // On a request failure the consent screen is shown instead, so this path never
                    // reports success without agreement.
                    openPublishPolicy(activity, mOriginal);
                }
            });
        }
    }

    private void openPublishPolicy(Activity activity, PPCallback<Void> originalCallback) {
        logger.i("openPublishPolicy");
        // 이용약관 팝업 표시
        Intent intent = new Intent(activity, PPActivity.class);
        intent.putExtra("content", PPPublishPolicyFragment.class.getName());
        // The request code comes from registerCallback, so the started activity is keyed to this
        // wrapped callback.
        // The page answers its consent with value=true; the caller's callback takes Void.
        int requestCode = PPCallbackManager.registerCallback(new PPCallbackWrapped<Void, Object>(originalCallback) {
            @Override
            public void onSuccess(Object value) {
                onOriginalSuccess(null);
            }
        });
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 모든 이용약관 동의 여부 체크
     *
     * @return true: 이용약관 모두 동의 완료 상태, false: 이용약관 중 1개 미동의 상태
     */
    public boolean isAgreeAllEula() {
        logger.i("isAgreeAllEula");
        // The publisher policy is not part of this check, so true needs only the mobile service
        // and privacy keys to hold "true".
        if (isMobileServicePolicy() && isPrivacyPolicy()) {
            return true;
        }
        logger.d("necessary terms disagree");
        return false;
    }

    @Override
    public boolean isMobileServicePolicy() {
        // A missing key reads as "false", and any stored string other than exactly "true" is
        // false. The other is* getters follow the same rule.
        return "true".equals(PPDataCacheManager.getString(KEY_EULA_MOBILE_SERVICE_POLICY, "false"));
    }

    @Override
    public void setMobileServicePolicy(boolean isAgree) {
        // Boolean.toString writes "true" or "false", the exact strings the getters compare
        // against.
        PPDataCacheManager.putString(KEY_EULA_MOBILE_SERVICE_POLICY, Boolean.toString(isAgree));
    }

    @Override
    public boolean isPublisherPolicy() {
        return "true".equals(PPDataCacheManager.getString(KEY_EULA_PUBLISHER_POLICY, "false"));
    }

    @Override
    public void setPublisherPolicy(boolean isAgree) {
        PPDataCacheManager.putString(KEY_EULA_PUBLISHER_POLICY, Boolean.toString(isAgree));
    }

    @Override
    public boolean isPrivacyPolicy() {
        return "true".equals(PPDataCacheManager.getString(KEY_EULA_PRIVACY_POLICY, "false"));
    }

    @Override
    public void setPrivacyPolicy(boolean isAgree) {
        PPDataCacheManager.putString(KEY_EULA_PRIVACY_POLICY, Boolean.toString(isAgree));
    }

    /**
     * 이용약관 및 광고성 정보 수신 동의 여부 초기화
     */
    public void clearAllPolicy() {
        logger.i("clearAllPolicy");

        // All six agreement and ad keys go, but KEY_EULA_VERSION stays so the version check does
        // not clear again.
        PPDataCacheManager.remove(KEY_EULA_PUBLISHER_POLICY);
        PPDataCacheManager.remove(KEY_EULA_PRIVACY_POLICY);
        PPDataCacheManager.remove(KEY_EULA_MOBILE_SERVICE_POLICY);
        PPDataCacheManager.remove(KEY_EULA_ADVERTISE);
        PPDataCacheManager.remove(KEY_EULA_ADVERTISE_NIGHT);
        PPDataCacheManager.remove(KEY_EULA_ADVERTISE_DATE);
    }

    @Override
    public void openTermsAndPolicy(Activity activity, PPCallback<Void> originalCallback) {
        logger.i("openTermsAndPolicy");

        // 이용약관 팝업 표시
        final String address = PPUriUtil.makeApiUrl(String
            .format(Locale.US, "/mobile/policies/terms?app_id=%d", PPApp.getAppId()));

        Intent intent = new Intent(activity, PPActivity.class);
        intent.putExtra("content", PPWebFragment.class.getName());
        intent.putExtra("bundle", new PPArguBundle()
                .putString("address", address).getBundle());

        activity.startActivityForResult(intent,
                PPCallbackManager.registerCallback(new PPCallbackWrapped<Void, Object>(originalCallback) {
                    @Override
                    public void onFail(PPException exception) {
                        // 화면이 닫혀 실패로 끝나도 성공콜백 호출
                        onOriginalSuccess(null);
                    }
                }));
    }

    @Override
    public void setAgreeAllPolicy(boolean isAgree) {
        logger.i("setAgreeAllPolicy, agree : %b", isAgree);
        // Only the three term keys change, and the ad keys are left as they are.
        PPDataCacheManager.putString(KEY_EULA_PUBLISHER_POLICY, Boolean.toString(isAgree));
        PPDataCacheManager.putString(KEY_EULA_PRIVACY_POLICY, Boolean.toString(isAgree));
        PPDataCacheManager.putString(KEY_EULA_MOBILE_SERVICE_POLICY, Boolean.toString(isAgree));
    }

    @Override
    public void updateAdvertiseAgree(final boolean adTermsAgree, final boolean adNightTermsAgree) {
        logger.i("updateAdvertiseAgree, adTerms : %b, adNightTerms : %b", adTermsAgree, adNightTermsAgree);

        // 광고상태 수신 동의
        if (PPAuth.Factory.getInstance().isLogin()) {
            // When logged in, the cache and toast change only in onSuccess, and with no onFail
            // override here a failed request leaves local state unchanged.
            PPEulaApi.registerAdvertisePolicy(adTermsAgree, adNightTermsAgree, new PPCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // 동의여부 업데이트
                    setAgreeAdvertise(adTermsAgree, adNightTermsAgree, PPDateUtil.getTodayDay());
                }
            });
        } else {
            // A logged-out user's choice is stored locally only, with today's date from
            // PPDateUtil.
            setAgreeAdvertise(adTermsAgree, adNightTermsAgree, PPDateUtil.getTodayDay());
        }
    }

    /**
     * Stores the ad flags and the agreement time, where a null agreeTime removes the stored date
     * instead of writing one.
     */
    public void setAgreeAdvertise(boolean adTermsAgree, boolean adNightAgree, Long agreeTime) {
        logger.i("setAgreeAdvertise, adTerms: %b, adNight: %b, agreeTime: %d", adTermsAgree, adNightAgree, agreeTime);

        PPDataCacheManager.putString(KEY_EULA_ADVERTISE, Boolean.toString(adTermsAgree));
        // With night marketing off, the night key is not written, so isAdvertiseNightTerm keeps
        // its earlier value or the false default.
        if (PPEulaConfig.useMarketingNight()) {
            PPDataCacheManager.putString(KEY_EULA_ADVERTISE_NIGHT, Boolean.toString(adNightAgree));
        }

        if (agreeTime == null) {
            PPDataCacheManager.remove(KEY_EULA_ADVERTISE_DATE);
        } else {
            PPDataCacheManager.putLong(KEY_EULA_ADVERTISE_DATE, agreeTime);
        }

        // Every call shows the confirmation toast, including the sync from checkPublisherPolicy
        // and the fragment's agree link.
        showEulaConfirmToast(PPBase.Factory.getInstance().getAppContext(), adTermsAgree, adNightAgree);
    }

    @Override
    public boolean isAdvertiseTerm() {
        return "true".equals(PPDataCacheManager.getString(KEY_EULA_ADVERTISE, "false"));
    }

    @Override
    public boolean isAdvertiseNightTerm() {
        return "true".equals(PPDataCacheManager.getString(KEY_EULA_ADVERTISE_NIGHT, "false"));
    }

    /**
     * 광고성 정보 수신 동의 여부 토스트 표시
     */
    private void showEulaConfirmToast(Context context, boolean adAgree, boolean adNightAgree) {
        // The message starts with today's date text from PPDateUtil and a space.
        String msg = PPDateUtil.getTodayKor() + " ";

        // Night mode fills a two-placeholder message with allow or refuse for each choice, while
        // the other message takes one word, agree or refuse.
        if (PPEulaConfig.useMarketingNight()) {
            msg += context.getString(R.string.pp_eula_advertise_night_confirm,
                    context.getString(adAgree ? R.string.pp_eula_advertise_allow : R.string.pp_eula_advertise_refuse),
                    context.getString(adNightAgree ? R.string.pp_eula_advertise_allow : R.string.pp_eula_advertise_refuse));
        } else {
            msg += context.getString(R.string.pp_eula_advertise_confirm,
                    context.getString(adAgree ? R.string.pp_eula_advertise_agree : R.string.pp_eula_advertise_refuse));
        }

        // Custom toast views set through setView are deprecated from API 30 (R), so newer devices
        // get a plain long toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast toast = new Toast(context);

            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            // Older devices get a short custom toast, unlike the long one used on newer devices.
            toast.setDuration(Toast.LENGTH_SHORT);

            TextView view = new TextView(context);

            view.setTextColor(Color.BLACK);
            view.setBackgroundResource(R.drawable.pp_noti_bg);
            view.setGravity(Gravity.CENTER);
            view.setText(msg);
            // setPadding takes raw pixels, so the padding is not scaled by screen density.
            view.setPadding(40, 30, 40, 50);

            toast.setView(view);
            toast.show();
        }
    }
}
