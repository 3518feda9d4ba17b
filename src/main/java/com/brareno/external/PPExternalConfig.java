/*
 * Keeps the linked external platform's identity in the shared data cache and derives a manual
 * device UDID from it. A Builder collects the platform, session ID, access token, nickname and
 * profile image URL, either through its setters or from a config map, and build() wraps it.
 * apply() writes each value that is present to PPDataCacheManager under the public key constants.
 * The static getters and clean() work only on those cache entries, so they see whatever earlier
 * apply() calls stored, not the builder's current fields.
 */
package com.brareno.external;

import android.text.TextUtils;

import com.brareno.app.PPApp;
import com.brareno.base.config.PPConfigAdapter;
import com.brareno.base.config.PPConfigBuilder;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.util.PPSecureUtil;
import com.brareno.device.PPDevice;
import com.brareno.device.internal.PPDeviceImpl;
import com.brareno.external.model.Platform;

import java.util.Map;

public class PPExternalConfig implements PPConfigAdapter {
	public static final String EXTERNAL_PLATFORM = "external_platform_code";
	public static final String EXTERNAL_PLATFORM_SESSION_ID = "external_platform_session_id";
	public static final String EXTERNAL_ACCESS_TOKEN = "external_access_token";
	public static final String EXTERNAL_NICKNAME = "external_nickname";
	public static final String EXTERNAL_PROFILE_IMG_URL = "external_profile_img_url";

	/**
	 * The builder is kept by reference and its fields are only read inside apply(), so setter
	 * calls made after build() still change what a later apply() writes.
	 */
	final private Builder configBuilder;

	PPExternalConfig(Builder builder) {
		this.configBuilder = builder;
	}

	@Override
	public void apply() {
		// The platform is stored by enum name, not index, so getPlatform() can restore it with
		// valueOf. createUdid() runs after both the platform write and the session write because
		// it reads from the cache. When both are set, the first call may pick up a session ID left
		// by an earlier apply(); the second call, made after the new session is stored, yields the
		// final UDID.
		if (configBuilder.mPlatform != null) {
			PPDataCacheManager.putString(EXTERNAL_PLATFORM, configBuilder.mPlatform.name());
			createUdid();
		}
		if (!TextUtils.isEmpty(configBuilder.mSessionId)) {
			PPDataCacheManager.putString(EXTERNAL_PLATFORM_SESSION_ID, configBuilder.mSessionId);
			createUdid();
		}
		// Null or empty values are skipped rather than written, so apply() can never clear an
		// entry; clean() is the only removal here.
		if (!TextUtils.isEmpty(configBuilder.mAccessToken)) {
			PPDataCacheManager.putString(EXTERNAL_ACCESS_TOKEN, configBuilder.mAccessToken);
		}
		if (!TextUtils.isEmpty(configBuilder.mNickname)) {
			PPDataCacheManager.putString(EXTERNAL_NICKNAME, configBuilder.mNickname);
		}
		if (!TextUtils.isEmpty(configBuilder.mProfileImageUrl)) {
			PPDataCacheManager.putString(EXTERNAL_PROFILE_IMG_URL, configBuilder.mProfileImageUrl);
		}
	}

	public static Platform getPlatform() {
		// Returns BAND when nothing is stored. A stored name that matches no constant makes
		// valueOf throw IllegalArgumentException.
		return Platform.valueOf(PPDataCacheManager.getString(EXTERNAL_PLATFORM, Platform.BAND.name()));
	}

	public static String getSessionId() {
		return PPDataCacheManager.getString(EXTERNAL_PLATFORM_SESSION_ID, null);
	}

	public static String getAccessToken() {
		return PPDataCacheManager.getString(EXTERNAL_ACCESS_TOKEN, null);
	}

	public static String getNickname() {
		return PPDataCacheManager.getString(EXTERNAL_NICKNAME, null);
	}

	public static String getProfileImgUrl() {
		return PPDataCacheManager.getString(EXTERNAL_PROFILE_IMG_URL, null);
	}

	public static void clean() {
		PPDataCacheManager.remove(EXTERNAL_PLATFORM);
		PPDataCacheManager.remove(EXTERNAL_PLATFORM_SESSION_ID);
		PPDataCacheManager.remove(EXTERNAL_ACCESS_TOKEN);
		PPDataCacheManager.remove(EXTERNAL_NICKNAME);
		PPDataCacheManager.remove(EXTERNAL_PROFILE_IMG_URL);
	}

	private void createUdid() {
		String platform = PPDataCacheManager.getString(EXTERNAL_PLATFORM, null);
		if (TextUtils.isEmpty(platform)) {
			return;
		}

		String sessionId = PPDataCacheManager.getString(EXTERNAL_PLATFORM_SESSION_ID, null);
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}

		// The platform code, app ID and session ID are joined with no separator and hashed with
		// MD5. The result is pushed into the device singleton. The cast throws ClassCastException
		// if the factory returns something other than PPDeviceImpl.
		String udid = Platform.valueOf(platform).code + PPApp.getAppId() + sessionId;
		udid = PPSecureUtil.getMd5(udid);
		((PPDeviceImpl) PPDevice.Factory.getInstance()).setManualUdid(udid);
	}

	public static class Builder extends PPConfigBuilder<PPExternalConfig> {
		private Platform mPlatform;
		private String mSessionId;
		private String mAccessToken;
		private String mNickname; // nullable
		private String mProfileImageUrl; // nullable

		public Builder() {
		}

		public Builder setPlatform(Platform platform) {
			this.mPlatform = platform;
			return this;
		}

		/**
		 * Indexes Platform in declaration order. Any index outside 0 to values().length - 1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public Builder setPlatform(int platformIndex) {
			this.mPlatform = Platform.values()[platformIndex];
			return this;
		}

		public Builder setSessionId(String sessionId) {
			this.mSessionId = sessionId;
			return this;
		}

		public Builder setAccessToken(String accessToken) {
			this.mAccessToken = accessToken;
			return this;
		}

		public Builder setNickName(String nickname) {
			this.mNickname = nickname;
			return this;
		}

		public Builder setProfileImgUrl(String profileImgUrl) {
			this.mProfileImageUrl = profileImgUrl;
			return this;
		}

		@Override
		public Builder setConfigMap(Map<String, Object> serviceMap) {
			// An Integer is treated as an index, a String as a constant name, and anything else is
			// cast directly. A null value sets no platform, so apply() skips it, and any other
			// type throws ClassCastException. Keys missing from the map leave earlier builder
			// values unchanged.
			if (serviceMap.containsKey(EXTERNAL_PLATFORM)) {
				Object platform = serviceMap.get(EXTERNAL_PLATFORM);
				if (platform instanceof Integer) {
					setPlatform(Platform.values()[(Integer) platform]);
				} else if (platform instanceof String) {
					setPlatform(Platform.valueOf((String) platform));
				} else {
					setPlatform((Platform)platform);
				}
			}
			if (serviceMap.containsKey(EXTERNAL_PLATFORM_SESSION_ID)) {
				this.setSessionId((String)serviceMap.get(EXTERNAL_PLATFORM_SESSION_ID));
			}
			if (serviceMap.containsKey(EXTERNAL_ACCESS_TOKEN)) {
				this.setAccessToken((String)serviceMap.get(EXTERNAL_ACCESS_TOKEN));
			}
			if (serviceMap.containsKey(EXTERNAL_NICKNAME)) {
				this.setNickName((String)serviceMap.get(EXTERNAL_NICKNAME));
			}
			if (serviceMap.containsKey(EXTERNAL_PROFILE_IMG_URL)) {
				this.setProfileImgUrl((String)serviceMap.get(EXTERNAL_PROFILE_IMG_URL));
			}
			return this;
		}

		@Override
		public PPExternalConfig build() {
			return new PPExternalConfig(this);
		}
	}
}
