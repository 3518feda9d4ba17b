package com.kakao.auth;

/** Stand-in for the Kakao SDK's login kinds. */
public enum AuthType {
    KAKAO_TALK
}
