/*
 * Keeps the signed-in state in memory and saves parts of it through PPDataCacheManager: the access
 * token, the last signed-in member's id and nickname, a JSON list of remembered emails, and
 * certification info. setLoginResult is the single entry point for login state: it sets the
 * result, then the token under instanceLock, then the member, and setLoginMember decides what gets
 * saved. logout clears all of this by calling setLoginResult(null), then removes the nickname and
 * certification info, and finally raises the instance-logout flag. request sends generic API calls
 * and re-encodes their results as JSON strings. openPersonCert starts the certification screen.
 */
package com.brareno.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brareno.PPActivity;
import com.brareno.app.request.PPRequestApp;
import com.brareno.auth.PPAuth;
import com.brareno.auth.fragment.PPPersonCertFragment;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.callback.PPCallbackWrapped;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.model.PPArguBundle;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.api.model.Member;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.api.model.YN;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PPAuthImpl implements PPAuth {

    private static final PPLogger logger = PPLoggerFactory.getLogger(PPAuthImpl.class);

    private static final String KEY_AUTH_CERTIFICATION_INFO = "pp_certification_info";
    private static final String KEY_AUTH_ACCESS_TOKEN = "pp_token";

    private static final String KEY_AUTH_LAST_LOGIN_MEMBER_ID = "pp_last_login_member_id";
    private static final String KEY_AUTH_LAST_LOGIN_MEMBER_NICKNAME = "pp_last_login_member_nickname";

    private static final String KEY_AUTH_LAST_LOGIN_ID = "pp_last_login_id";

    /**
     * Guards accessToken together with its saved copy, so the in-memory read-through and the cache
     * write never interleave.
     */
    private final Object instanceLock = new Object();

    /**
     * Null means either not yet loaded or cleared; getAccessToken reloads it from the cache on
     * first read.
     */
    private volatile String accessToken;
    private volatile boolean isInstanceLogout;

    /**
     * Unlike accessToken, these two are neither volatile nor guarded by instanceLock.
     */
    private LoginResult loginResult;
    private Member member;

    @Override
    public void openPersonCert(Activity activity, String eventCode, PPCallback<Void> callback) {
        // Defaults to state "custom", no certificate URL and a non-mandatory flow.
        openPersonCert(activity, "custom", null, eventCode, false, callback);
    }

    public void openPersonCert(Activity activity, String state, String certUrl, String eventCode, boolean isMust, PPCallback<Void> callback) {
        logger.i("openPersonCert, state : %s, certUrl : %s, eventCode : %s, isMust : %b", state, certUrl, eventCode, isMust);
        Intent intent = new Intent(activity, PPActivity.class);
        intent.putExtra("content", PPPersonCertFragment.class.getName());
        intent.putExtra("bundle",
                new PPArguBundle().putString("state", state)
                        .putString("certUrl", certUrl)
                        .putString("event_code", eventCode).getBundle());

        // isMust is passed on under the "appKill" extra.
        intent.putExtra("appKill", isMust);
        // The wrapped callback is registered first, and the value registerCallback returns becomes
        // the request code.
        activity.startActivityForResult(intent, PPCallbackManager.registerCallback(new PPCallbackWrapped<>(callback)));
    }

    @Override
    public PPWorkTask<?, ?> request(String apiPath, String httpMethod, Map<String, Object> paramMap, boolean requireAccessToken, PPCallback<String> callback) {
        logger.i("request, path : %s, method : %s, paramMap : %s, requireAccessToken : %b", apiPath, httpMethod, paramMap, requireAccessToken);
        PPRequest<JsonResult<Object>> ppRequest;
        // A token-bearing PPRequestAuth is used only when requireAccessToken is set; otherwise a
        // plain PPRequestApp is used. The method name is upper-cased before Enum.valueOf, so
        // "post" maps to POST, while a name that matches no HttpMethod constant throws
        // IllegalArgumentException.
        if (requireAccessToken) {
            ppRequest = new PPRequestAuth<JsonResult<Object>>(HttpScheme.HTTPS,
                    HttpMethod.valueOf(httpMethod.toUpperCase(Locale.getDefault())), apiPath,
                    new TypeToken<JsonResult<Object>>() {
                    }.getType());
        } else {
            ppRequest = new PPRequestApp<JsonResult<Object>>(HttpScheme.HTTPS,
                    HttpMethod.valueOf(httpMethod.toUpperCase(Locale.getDefault())), apiPath,
                    new TypeToken<JsonResult<Object>>() {
                    }.getType());
        }

        // A null map sends the request with no parameters.
        if (paramMap != null) {
            for (Map.Entry<String, Object> entrySet : paramMap.entrySet()) {
                ppRequest.addParam(entrySet.getKey(), entrySet.getValue());
            }
        }

        // The parsed body is serialized back to a JSON string, so the caller's String callback
        // receives text; for example, a parsed object with field a = 1 arrives as {"a":1}.
        return PPNetwork.requestCallback(ppRequest, new PPCallbackWrapped<String, Object>(callback) {

            @Override
            public void onSuccess(Object obj) {
                super.onOriginalSuccess(PPGsonManager.getInstance().toJson(obj));
            }
        });
    }

    public String getCertificationInfo() {
        return PPDataCacheManager.getString(KEY_AUTH_CERTIFICATION_INFO, null);
    }

    public void setCertificationInfo(String certificationInfo) {
        PPDataCacheManager.putString(KEY_AUTH_CERTIFICATION_INFO, certificationInfo);
    }

    @Override
    public boolean isLogin() {
        // All three must be non-null. The field is read directly rather than through
        // getAccessToken, so a token that exists only in the cache does not count as logged in.
        return loginResult != null && accessToken != null && member != null;
    }

    @Override
    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        // The field is set first because the final setLoginMember call reads the member back from
        // it; passing null clears the token in memory, writes null to the cache and clears the
        // member.
        this.loginResult = loginResult;
        synchronized (instanceLock) {
            accessToken = loginResult == null ? null : loginResult.getAccessToken();
            PPDataCacheManager.putString(KEY_AUTH_ACCESS_TOKEN, accessToken);
        }
        setLoginMember(this.loginResult == null ? null : this.loginResult.getMember());
    }

    @Override
    public String getAccessToken() {
        synchronized (instanceLock) {
            // This is a lazy load: the first read after a restart pulls the saved token into
            // memory.
            if (accessToken == null) {
                accessToken = PPDataCacheManager.getString(KEY_AUTH_ACCESS_TOKEN, null);
            }

            return accessToken;
        }
    }

    @Override
    public Member getLoginMember() {
        return member;
    }

    /**
     * An anonymous member is kept in memory but nothing is saved. Other members have their id and
     * nickname saved. Their email is then appended to the remembered list only if it is not
     * already present; for example, a stored ["a@x"] plus "b@x" becomes ["a@x","b@x"].
     */
    public void setLoginMember(Member member) {
        this.member = member;
        if (this.member != null) {
            if (member.getAnonymousYn() == YN.Y) {
                return;
            }

            PPDataCacheManager.putLong(KEY_AUTH_LAST_LOGIN_MEMBER_ID, member.getMemberId());
            setLastLoginMemberNickname(member.getNickname());
            String regPath = member.getRegPath();
            // Only PMANG members are remembered in the last login id list
            if (!TextUtils.isEmpty(regPath) && !regPath.equals("PMANG")) {
                return;
            }
            Gson gson = PPGsonManager.getInstance();
            List<String> lastLoginIds;
            try {
                // "[]" is the default when nothing is stored, so the first login starts from an
                // empty list.
                String lastLoginIdsString = PPDataCacheManager.getString(KEY_AUTH_LAST_LOGIN_ID, "[]");
                lastLoginIds = gson.fromJson(lastLoginIdsString, new TypeToken<ArrayList<String>>() {
                }.getType());
                if (lastLoginIds.contains(member.getEmail())) {
                    return;
                }
            } catch (Exception e) {
                logger.d("setLastLoginIds", e);
                lastLoginIds = new ArrayList<String>();
            }
            lastLoginIds.add(member.getEmail());
            PPDataCacheManager.putString(KEY_AUTH_LAST_LOGIN_ID, gson.toJson(lastLoginIds));
        }
    }

    public void setLastLoginMemberNickname(String nickname) {
        // A null or empty nickname removes the key instead of storing an empty value.
        if (TextUtils.isEmpty(nickname)) {
            PPDataCacheManager.remove(KEY_AUTH_LAST_LOGIN_MEMBER_NICKNAME);
            return;
        }
        PPDataCacheManager.putString(KEY_AUTH_LAST_LOGIN_MEMBER_NICKNAME, nickname);
    }

    public String getLastLoginMemberNickname() {
        return PPDataCacheManager.getString(KEY_AUTH_LAST_LOGIN_MEMBER_NICKNAME, null);
    }

    public Long getLastLoginMemberId() {
        // Returns 0 when no member id has been saved.
        return PPDataCacheManager.getLong(KEY_AUTH_LAST_LOGIN_MEMBER_ID, 0l);
    }

    public List<String> getLastLoginIds() {
        List<String> lastLoginIds;
        try {
            String lastLoginIdsString = PPDataCacheManager.getString(KEY_AUTH_LAST_LOGIN_ID, "[]");
            lastLoginIds = PPGsonManager.getInstance().fromJson(lastLoginIdsString, new TypeToken<ArrayList<String>>() {
            }.getType());

        } catch (JsonSyntaxException e) {
            logger.d("getLastLoginIds", e);
            lastLoginIds = new ArrayList<String>();
        }
        return lastLoginIds;
    }

    /**
     * Within this class, only logout sets this flag to true, and nothing here resets it except an
     * explicit setInstanceLogout(false).
     */
    public boolean isInstanceLogout() {
        return isInstanceLogout;
    }

    public void setInstanceLogout(boolean isInstanceLogout) {
        this.isInstanceLogout = isInstanceLogout;
    }

    public void logout() {
        // setLoginResult(null) leads to setLoginMember(null), which writes nothing. So the saved
        // last member id and email list survive logout, while the nickname is removed explicitly
        // below.
        setLoginResult(null);

        setLastLoginMemberNickname(null);
        setCertificationInfo(null);

        setInstanceLogout(true);
    }

}
