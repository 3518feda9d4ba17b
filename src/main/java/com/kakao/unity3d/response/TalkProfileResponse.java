/*
 * Copies a talk profile's nickname, image URLs and country code, with the HTTP status, into public
 * fields that stay null when no profile is given.
 */
package com.kakao.unity3d.response;

import com.kakao.kakaotalk.response.KakaoTalkProfile;

public class TalkProfileResponse extends ResponseBase {
    public String nickName;
    public String profileImageUrl;
    public String thumbnailUrl;
    public String countryISO;

    public TalkProfileResponse(KakaoTalkProfile profile, int httpStatus) {
        super(httpStatus);
        // Without a profile every field is null, while responseCode still carries the status.
        if (profile != null) {
            nickName = profile.getNickName();
            profileImageUrl = profile.getProfileImageUrl();
            thumbnailUrl = profile.getThumbnailUrl();
            countryISO = profile.getCountryISO();
        } else {
            nickName = null;
            profileImageUrl = null;
            thumbnailUrl = null;
            countryISO = null;
        }
    }
}
