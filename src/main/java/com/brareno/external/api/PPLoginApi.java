/*
 * Builds and sends the four external-account HTTPS POST calls: login, logout, unregister and
 * revoke. Each method creates a request for its path, adds the provider and any other parameters,
 * and hands it to PPNetwork.requestCallback together with the caller's callback. Login is built as
 * a PPRequestLogin typed for LoginResult. The other three are PPRequestAuth requests typed for
 * Boolean.
 */
package com.brareno.external.api;

import com.google.gson.reflect.TypeToken;
import com.brareno.auth.request.PPRequestAuth;
import com.brareno.auth.request.PPRequestLogin;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.eula.PPEula;
import com.brareno.network.PPNetwork;
import com.brareno.network.api.model.JsonResult;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.model.HttpScheme;
import com.brareno.network.request.PPRequest;

public class PPLoginApi {

	/**
	 * Only static methods are used, so instances are blocked.
	 */
	private PPLoginApi(){

	}

	public static void requestLogin(String provider, String providerUserSerial, String providerAccessToken, String ci, String ciIssueDate, PPCallback<LoginResult> callback) {
		// The anonymous TypeToken subclass keeps the full generic type JsonResult<LoginResult> at
		// runtime, which erasure would otherwise drop, so Gson can parse the response body.
		PPRequest req = new PPRequestLogin<LoginResult>(
				HttpScheme.HTTPS,
				HttpMethod.POST,
				"/accounts/extern/{provider}/1/login",
				new TypeToken<JsonResult<LoginResult>>() {
				}.getType()
		);
		req.addParam("provider", provider);
		req.addParam("provider_user_srl", providerUserSerial);
		req.addParam("provider_access_token", providerAccessToken);
		req.addParam("ci", ci);
		req.addParam("ci_issue_date", ciIssueDate);
		// The two advertising consent flags are read from the EULA singleton when the request is
		// made and sent as "Y" or "N".
		PPEula eula = PPEula.Factory.getInstance();
		req.addParam("ad_terms_agree_yn", eula.isAdvertiseTerm() ? "Y" : "N");
		req.addParam("ad_night_yn", eula.isAdvertiseNightTerm() ? "Y" : "N");
		PPNetwork.requestCallback(req, callback);
	}

	public static void requestLogout(String provider, PPCallback<Boolean> callback) {
		PPRequest req = new PPRequestAuth<Boolean>(
				HttpScheme.HTTPS,
				HttpMethod.POST,
				"/accounts/extern/{provider}/1/logout",
				new TypeToken<JsonResult<Boolean>>() {
				}.getType()
		);
		req.addParam("provider", provider);
		PPNetwork.requestCallback(req, callback);
	}

	public static void requestUnregister(String provider, PPCallback<Boolean> callback) {
		PPRequest req = new PPRequestAuth<Boolean>(
				HttpScheme.HTTPS,
				HttpMethod.POST,
				"/accounts/extern/{provider}/1/unregister",
				new TypeToken<JsonResult<Boolean>>() {
				}.getType()
		);
		req.addParam("provider", provider);
		PPNetwork.requestCallback(req, callback);
	}

	/**
	 * Only the server request is made here; no cached external config or login state is touched.
	 */
	public static void requestRevoke(String provider, PPCallback<Boolean> callback) {
		PPRequest req = new PPRequestAuth<Boolean>(
				HttpScheme.HTTPS,
				HttpMethod.POST,
				"/accounts/extern/{provider}/1/revoke",
				new TypeToken<JsonResult<Boolean>>() {
				}.getType()
		);
		req.addParam("provider", provider);
		PPNetwork.requestCallback(req, callback);
	}
}
