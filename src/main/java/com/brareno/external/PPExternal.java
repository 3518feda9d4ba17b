package com.brareno.external;

import android.app.Activity;

import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.external.internal.PPExternalImpl;

/**
 * Entry point for accounts linked through an external platform. Obtain the shared implementation
 * through Factory.getInstance() rather than constructing one.
 */
public interface PPExternal {

	/**
	 * Notify login get to IdS
	 *
	 * @param activity
	 * @param provider
	 * @param providerUserSerial
	 * @param providerAccessToken
	 * @param ci
	 * @param ciIssueDate
	 * @param callback
	 */
	void login(Activity activity, String provider, String providerUserSerial, String providerAccessToken, String ci, String ciIssueDate, PPCallback<LoginResult> callback);

	/**
	 * 외부 SDK에서 로그아웃이 발생했음을 idp쪽으로 알리고 PPlus logout 을 호출한다.
	 *
	 * @param activity
	 * @param provider	연동 플랫폼의 종류
	 * @param callback
	 */
	void logout(final Activity activity, String provider, PPCallback<Boolean> callback);

	/**
	 * 연동된 외부플랫폼에 계정의 연동을 해제한다.
	 *
	 * @param activity
	 * @param provider
	 * @param callback
	 */
	void unregister(final Activity activity, String provider, PPCallback<Boolean> callback);

	/**
	 * 외부 플랫폼 연동 철회를 서버에 요청한다.
	 *
	 * @param provider
	 */
	void revoke(String provider, PPCallback<Boolean> callback);

	class Factory {
		private Factory() {

		}

		/**
		 * Every call returns the same PPExternalImpl. It is created when InstanceHolder is first
		 * loaded, so nothing is built until the first call.
		 */
		public static PPExternal getInstance() {
			return InstanceHolder.instance;
		}

		/**
		 * Initialization on demand holder idiom: thread-safe without requiring especially
		 * convoluted code.
		 */
		private static final class InstanceHolder {
			static final PPExternal instance = new PPExternalImpl();
		}
	}
}
