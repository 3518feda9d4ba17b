package com.brareno.member.api.model;

/**
 * The member's whole profile: nickname, gender ("M", "F"), area and profile image.
 */
public class ProfileAll {
    private String nickname;
    private String gender;
    private MyArea area;
    private String profileImgUrl;

    public String getProfileImgUrl() {
        return profileImgUrl;
    }
}
