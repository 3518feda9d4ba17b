package com.brareno.purchase;

import android.app.Activity;
import android.content.Context;

import com.brareno.base.callback.PPCallback;
import com.brareno.purchase.api.model.IAPResult;
import com.brareno.purchase.internal.PPPurchaseImpl;

import java.util.List;

public interface PPPurchase {
    class Factory {
        private Factory() {
        }

        public static PPPurchase getInstance() {
            return InstanceHolder.instance;
        }

        private static final class InstanceHolder {
            static final PPPurchase instance = new PPPurchaseImpl();
        }
    }

    /**
     * 상품을 구매합니다. 서버의 구매 가능 확인, 스토어 결제, 서버 검증을 거쳐 결과를 전달합니다.
     */
    void purchase(Activity activity, String storeInAppId, PPCallback<IAPResult> callback);

    void purchase(Activity activity, String storeInAppId, boolean isFirstPay, PPCallback<IAPResult> callback);

    void purchase(Activity activity, String storeInAppId, boolean isFirstPay, String userPayload, PPCallback<IAPResult> callback);

    /**
     * Kakao 결제: status와 msg를 서버의 구매 가능 확인에 전달합니다.
     */
    void purchase(Activity activity, String storeInAppId, boolean isFirstPay, String userPayload, String status, String msg, PPCallback<IAPResult> callback);

    /**
     * 완료되지 않은 구매를 다시 검증합니다.
     */
    void retryUnfinishedPurchase(Context context, PPCallback<List<IAPResult>> callback);

    /**
     * 지급한 구매를 스토어에서 소비(구독은 확인) 처리합니다.
     */
    void finishPurchase(Context context, String payId, PPCallback<Boolean> callback);
}
