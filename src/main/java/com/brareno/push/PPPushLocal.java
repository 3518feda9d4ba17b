/*
 * Local notification scheduling: Factory hands out one shared PPPushLocalImpl, created on the
 * first getInstance through the holder-class idiom, and callers register or cancel a notification
 * by its pushId.
 */
package com.brareno.push;

import android.content.Context;

import com.brareno.push.internal.PPPushLocalImpl;

public interface PPPushLocal {
    class Factory {
        private Factory() {
        }

        public static PPPushLocal getInstance() {
            return InstanceHolder.instance;
        }

        private static final class InstanceHolder {
            static final PPPushLocal instance = new PPPushLocalImpl();
        }
    }

    void setPushAllow(boolean isAllow);

    boolean isPushAllow();

    /**
     * intervalTime(ms) 뒤에 로컬 푸시를 표시합니다. jsonMessage는 원격 푸시와 같은 형식(type, title, content, ...)입니다.
     */
    void registerPush(Context context, int pushId, long intervalTime, String jsonMessage);

    void cancelPush(Context context, int pushId);
}
