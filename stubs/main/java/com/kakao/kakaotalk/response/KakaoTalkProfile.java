package com.kakao.kakaotalk.response;

/** Stand-in for the Kakao SDK's KakaoTalk profile of the user. */
public class KakaoTalkProfile {
    private final String nickName;
    private final String profileImageUrl;
    private final String thumbnailUrl;
    private final String countryISO;

    public KakaoTalkProfile(String nickName, String profileImageUrl, String thumbnailUrl, String countryISO) {
        this.nickName = nickName;
        this.profileImageUrl = profileImageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.countryISO = countryISO;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getCountryISO() {
        return countryISO;
    }
}
