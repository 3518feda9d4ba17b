/*
 * Declares the member-account operations, each reporting through a PPCallback: login, auto-login,
 * logout, profile reading and display, dashboard, contacts export and check, invitation sharing,
 * merge, unregister and valid-account certification. Factory hands out one shared PPMemberImpl.
 */
package com.brareno.member;

import android.app.Activity;
import android.content.Context;

import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.api.model.ProfileAll;
import com.brareno.member.internal.PPMemberImpl;
import com.brareno.member.model.PPAccount;

import java.util.Map;

public interface PPMember {
	void login(Activity activity, PPCallback<LoginResult> callback);

	void autoLogin(Activity activity, PPCallback<LoginResult> callback);

	/**
	 * logout and exportContacts also return a PPWorkTask, in addition to calling back; the other
	 * operations return nothing.
	 */
	PPWorkTask<?, ?> logout(Activity activity, PPCallback<Boolean> callback);

	void getProfile(PPCallback<ProfileAll> callback);

	/**
	 * The requested keys are passed as a single String, and the result is a String-to-String map.
	 */
	void getProfile(String keys, PPCallback<Map<String, String>> callback);

	void openProfile(Context context, String url, PPCallback<Map<String, String>> callback);

	void openDashboard(Activity activity, PPCallback<PPAccount> callback);

	PPWorkTask<Context, String> exportContacts(Context context, PPCallback<Long> callback);

	void checkDeviceContacts(Activity activity, PPCallback<Boolean> callback);

	/**
	 * 사용자 초대 팝업을 띄운다.
	 *
	 * @param activity
	 * @param show
	 * @param callback
	 */
	void shareInvitation(Activity activity, boolean show, PPCallback<Void> callback);

	void merge(Activity activity, PPCallback<PPAccount> callback);

	void unregister(Activity activity, PPCallback<Boolean> callback);
	void unregisterAnonymous(Activity activity, PPCallback<Boolean> pPlusCallback);

	void certifyValidAccount(Activity activity, String certifyKey, PPCallback<PPAccount> callback);

	class Factory {
		private Factory() {

		}

		/**
		 * Every call returns the same instance.
		 */
		public static PPMember getInstance() {
			return InstanceHolder.instance;
		}

		/**
		 * Initialization on demand holder idiom: thread-safe without requiring especially
		 * convoluted code.
		 */
		private static final class InstanceHolder {
			/**
			 * The instance is created when InstanceHolder is first loaded, which happens on the
			 * first getInstance() call. The JVM's class initialization runs this only once, even
			 * with concurrent callers.
			 */
			static final PPMember instance = new PPMemberImpl();
		}
	}
}
