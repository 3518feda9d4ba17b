package com.brareno.push;

import android.content.Context;

import com.brareno.push.internal.PPPushImpl;

public interface PPPush {
    class Factory {
        private Factory() {
        }

        public static PPPush getInstance() {
            return InstanceHolder.instance;
        }

        private static final class InstanceHolder {
            static final PPPush instance = new PPPushImpl();
        }
    }

    /**
     * 해당 종류(type)의 알림을 지웁니다. 종류가 없으면 앱의 모든 알림을 지웁니다.
     */
    void cancelNotification(Context context, String type);

    /**
     * 마지막으로 누른 푸시의 정보(JSON). 한 번 읽으면 지워집니다.
     */
    String getPushClickInfo();
}
