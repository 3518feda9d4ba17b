package com.brareno.banner;

import android.app.Activity;

import com.brareno.banner.internal.PPBannerImpl;
import com.brareno.base.callback.PPCallback;

public interface PPBanner {
    class Factory {
        private Factory() {
        }

        public static PPBanner getInstance() {
            return InstanceHolder.instance;
        }

        private static final class InstanceHolder {
            static final PPBanner instance = new PPBannerImpl();
        }
    }

    /**
     * 점검 여부를 확인하고 점검 공지를 표시합니다. true: 점검 중 (공지를 닫은 뒤), false: 점검 아님
     */
    void checkMaintenanceBanner(Activity activity, PPCallback<Boolean> callback);

    /**
     * 프로모션 배너를 표시합니다 (숨긴 배너 제외). 모두 닫히면 성공 콜백을 호출합니다.
     */
    void openPromotionBanner(Activity activity, String linkKey, PPCallback<Void> callback);
}
