package com.brareno.push;

import android.content.Context;

import com.brareno.base.callback.PPCallback;
import com.brareno.push.api.model.PushTopic;
import com.brareno.push.internal.PPPushRemoteImpl;

import java.util.List;

public interface PPPushRemote {
    class Factory {
        private Factory() {
        }

        public static PPPushRemote getInstance() {
            return InstanceHolder.instance;
        }

        private static final class InstanceHolder {
            static final PPPushRemote instance = new PPPushRemoteImpl();
        }
    }

    /**
     * 원격(광고성) 푸시 수신 여부를 서버에 저장합니다.
     */
    void updatePushAllow(boolean isAllow);

    boolean isPushAllow();

    /**
     * 이 기기의 푸시 토큰을 서버에 등록하고 전달합니다.
     */
    void getPushToken(Context context, PPCallback<String> callback);

    void subscribeToTopic(String topic);

    void unsubscribeFromTopic(String topic);

    /**
     * 서버가 아는 이 기기의 구독 토픽 목록
     */
    void getSubscribedToTopicPush(PPCallback<List<PushTopic>> callback);
}
