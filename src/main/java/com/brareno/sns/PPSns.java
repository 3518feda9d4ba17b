/*
 * Starts SNS login and logout by launching PPActivity with the provider's login or logout class
 * name as the "content" extra. The result comes back through a callback registered with
 * PPCallbackManager, whose return value is used as the request code. A successful login parses the
 * returned JSON into SnsLoginInfo and caches the provider name and access token. logoutSns reads
 * those cached values to choose the provider, so it only does real work after a loginSns.
 */
package com.brareno.sns;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.brareno.PPActivity;
import com.brareno.app.util.PPAppUtil;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.exception.PPInitException;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.sns.model.SnsLoginInfo;
import com.brareno.sns.model.SnsProvider;

import java.util.Locale;

public class PPSns {
    private PPSns() {
    }

    public static final String KEY_SNS_OAUTH_PROVIDER = "snsOAuthProvider";
    public static final String KEY_SNS_OAUTH_PROVIDER_ACCESS_TOKEN = "snsOAuthProviderAccessToken";

    public static void loginSns(Activity activity, final String snsProvider, final PPCallback<SnsLoginInfo> callback) {
        // The provider string is matched case-insensitively against the SnsProvider constant
        // names. An unknown name makes valueOf throw IllegalArgumentException before any callback
        // is called.
        SnsProvider provider = SnsProvider.valueOf(snsProvider.toUpperCase(Locale.getDefault()));
        // If the provider's SDK class can't be loaded, the login fails at once with a
        // PPInitException naming the provider, and no activity is started.
        if (PPAppUtil.loadClass(provider.getLibClass()) == null) {
            callback.onFail(new PPInitException(String.format("Please put %s library", provider.name())));
            return;
        }

        Intent intent = new Intent(activity, PPActivity.class);
        intent.putExtra("content", provider.getLoginClass());
        activity.startActivityForResult(intent, PPCallbackManager.registerCallback(new PPCallbackWrapped<SnsLoginInfo, Object>(callback) {
            @Override
            public void onSuccess(Object result) {
                // The login screen delivers SnsLoginInfo as a JSON string, so the raw result is
                // cast to String and parsed back into the object.
                SnsLoginInfo loginInfo = PPGsonManager.getInstance().fromJson((String) result, new TypeToken<SnsLoginInfo>() {
                }.getType());
                // The provider is stored lowercased, and logoutSns uppercases it again to get back
                // the enum name.
                PPDataCacheManager.putString(KEY_SNS_OAUTH_PROVIDER, snsProvider.toLowerCase(Locale.getDefault()));
                PPDataCacheManager.putString(KEY_SNS_OAUTH_PROVIDER_ACCESS_TOKEN, loginInfo.getAccessToken());
                super.onOriginalSuccess(loginInfo);
            }
        }));
    }

    public static void logoutSns(Activity activity, final PPCallback<Void> callback) {
        String snsProvider = PPDataCacheManager.getString(KEY_SNS_OAUTH_PROVIDER, null);
        String snsAccessToken = PPDataCacheManager.getString(KEY_SNS_OAUTH_PROVIDER_ACCESS_TOKEN, null);
        // With no cached provider or token there is nothing to sign out of. The callback gets
        // prepare, complete and a null success directly.
        if (TextUtils.isEmpty(snsProvider) || TextUtils.isEmpty(snsAccessToken)) {
            callback.onPrepare();
            callback.onComplete();
            callback.onSuccess(null);
            return;
        }

        Intent intent = new Intent(activity, PPActivity.class);
        intent.putExtra("content", SnsProvider.valueOf(snsProvider.toUpperCase(Locale.getDefault())).getLogoutClass());
        activity.startActivityForResult(intent, PPCallbackManager.registerCallback(new PPCallbackWrapped<Void, Object>(callback) {
            @Override
            public void onComplete() {
                PPDataCacheManager.remove(KEY_SNS_OAUTH_PROVIDER_ACCESS_TOKEN);
                super.onComplete();
            }
        }));
    }

}
