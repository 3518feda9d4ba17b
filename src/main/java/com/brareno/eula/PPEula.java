package com.brareno.eula;

import android.app.Activity;

import com.brareno.base.callback.PPCallback;
import com.brareno.eula.internal.PPEulaImpl;

public interface PPEula {
    class Factory {
        private Factory() {
        }

        public static PPEula getInstance() {
            return Factory.InstanceHolder.instance;
        }

        /**
         * The holder class is initialized only on the first getInstance() call, so PPEulaImpl is
         * built lazily and only once. JVM class initialization makes this thread-safe without
         * explicit locking.
         */
        private static final class InstanceHolder {
            static final PPEula instance = new PPEulaImpl();
        }
    }

    /**
     * 현재 설정된 이용약관과 서버에 등록된 정책이 동일한지 확인합니다.
     * 이용약관 변경이 있는경우 이용약관 팝업을 표시합니다.
     */
    void checkPublisherPolicy(Activity activity, PPCallback<Void> callback);

    /**
     * 퍼블리셔 커스텀 이용약관 동의 여부를 확인합니다.
     *
     * @return true : 이용약관 동의 완료, false : 이용약관 미동의
     */
    boolean isPublisherPolicy();

    /**
     * This reads the locally stored agreement. It returns false when nothing has been stored for
     * the key.
     */
    boolean isPrivacyPolicy();

    boolean isMobileServicePolicy();

    /**
     * 이용약관 화면을 표시합니다. 화면이 닫히면 성공 콜백을 호출합니다.
     *
     * @param callback Void 값을 전달합니다.
     */
    void openTermsAndPolicy(Activity activity, PPCallback<Void> callback);

    /**
     * 모바일 게임 서비스 이용약관 동의 여부를 true/false로 설정합니다.
     */
    void setMobileServicePolicy(boolean agree);

    /**
     * 퍼블리셔 커스텀 이용약관 동의 여부를 true/false로 설정합니다.
     */
    void setPublisherPolicy(boolean agree);

    /**
     * 개인정보 수집 및 이용 동의 여부를 true/false로 설정합니다.
     */
    void setPrivacyPolicy(boolean agree);

    /**
     * 이용약관의 모든 이용 동의 여부를 true/false로 설정합니다.
     */
    void setAgreeAllPolicy(boolean agree);

    /**
     * This is false until an advertising agreement has been stored locally.
     */
    boolean isAdvertiseTerm();

    boolean isAdvertiseNightTerm();

    /**
     * 광고성 정보 수신 동의 여부를 업데이트하고 당일 날짜를 세팅합니다. 로그인 상태인 경우, 서버에 동의여부를 전달합니다. 실패시 동기화 되지 않습니다.
     *
     * @param adTermsAgree      광고성 정보 수신 동의 여부
     * @param adNightTermsAgree 광고성 정보 야간 수신 동의 여부
     */
    void updateAdvertiseAgree(boolean adTermsAgree, boolean adNightTermsAgree);
}
