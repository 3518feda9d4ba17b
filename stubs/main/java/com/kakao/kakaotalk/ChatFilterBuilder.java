package com.kakao.kakaotalk;

/** Stand-in for the Kakao SDK's filter of group chats; with none set, every chat passes. */
public class ChatFilterBuilder {
}
