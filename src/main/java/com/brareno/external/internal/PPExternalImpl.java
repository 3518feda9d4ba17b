/*
 * Implements PPExternal by forwarding each call to PPLoginApi and wrapping the callbacks. Login
 * results go through PPLoginCallback and logout results through PPLogoutCallback, both bound to
 * the caller's Activity. Unregister chains into logout once the server succeeds, and revoke passes
 * the caller's callback straight through.
 */
package com.brareno.external.internal;

import android.app.Activity;

import com.brareno.PPLoginCallback;
import com.brareno.PPLogoutCallback;
import com.brareno.auth.PPAuth;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.external.PPExternal;
import com.brareno.external.api.PPLoginApi;
import com.brareno.network.exception.PPApiException;
import com.brareno.network.exception.model.ErrorCode;

public class PPExternalImpl implements PPExternal {
	@Override
	public void login(final Activity activity, String provider, String providerUserSerial, String providerAccessToken
			, String ci, String ciIssueDate
			, PPCallback<LoginResult> callback) {
		PPLoginApi.requestLogin(provider, providerUserSerial, providerAccessToken, ci, ciIssueDate, new PPLoginCallback(activity, callback){
			@Override
			public void onFail(PPException e) {
				// 본인인증 제한 오류인 경우 로그아웃 처리한다.
				if (e instanceof PPApiException) {
					PPApiException ex = (PPApiException)e;
					// When the error code matches the person-certification limit, local logout
					// handling runs first with a fresh callback whose result is not passed on.
					// super.onFail still reports the original failure to the caller afterwards.
					if (ErrorCode.API_ERR_PERSON_CERT_LIMIT.code.equals(ex.getResultCode())) {
						new PPLogoutCallback(activity, new PPCallback<Boolean>()).onSuccess(true);
					}
				}

				super.onFail(e);
			}
		});
	}

	@Override
	public void logout(final Activity activity, String provider, PPCallback<Boolean> callback) {
		// When no user is logged in, this reports true at once and sends no request, so provider
		// is ignored.
		if (!PPAuth.Factory.getInstance().isLogin()) {
			callback.onSuccess(true);
			return;
		}
		PPLoginApi.requestLogout(provider, new PPLogoutCallback(activity, callback));
	}

	@Override
	public void unregister(final Activity activity, final String provider, final PPCallback<Boolean> callback) {
		PPLoginApi.requestUnregister(provider, new PPCallback<Boolean>(callback) {
			@Override
			public void onSuccess(Boolean success) {
				// Logout results reach the caller through the wrapper's mCallback. A failed
				// unregister is left to PPCallback's own onFail, so logout does not run in that
				// case.
				PPExternalImpl.this.logout(activity, provider, mCallback);
			}
		});
	}

	@Override
	public void revoke(String provider, PPCallback<Boolean> callback) {
		PPLoginApi.requestRevoke(provider, callback);
	}
}
