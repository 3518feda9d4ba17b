/*
 * Login API of the SDK. One shared PPAuthImpl sits behind an interface for identity certification,
 * direct platform API calls and reading the current login.
 */
package com.brareno.auth;

import android.app.Activity;

import com.brareno.auth.internal.PPAuthImpl;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.api.model.Member;

import java.util.Map;

public interface PPAuth {
    class Factory {
        private Factory() {
        }

        public static PPAuth getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * Holder idiom: the JVM creates the instance once, when getInstance first touches this
         * class, with no explicit locking.
         */
        private static final class InstanceHolder {
            static final PPAuth instance = new PPAuthImpl();
        }
    }

    /**
     * 본인인증 화면을 표시합니다.
     */
    void openPersonCert(Activity activity, String eventCode, PPCallback<Void> callback);

    /**
     * Calls an API of the platform by path; the result is its JSON text.
     */
    PPWorkTask<?, ?> request(String apiPath, String httpMethod, Map<String, Object> paramMap, boolean requireAccessToken, PPCallback<String> callback);

    boolean isLogin();

    LoginResult getLoginResult();

    String getAccessToken();

    Member getLoginMember();
}
