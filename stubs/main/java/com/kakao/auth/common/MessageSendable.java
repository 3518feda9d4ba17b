package com.kakao.auth.common;

/** Stand-in for the Kakao SDK's message target: a friend ("uuid") or a group chat ("chat_id"). */
public interface MessageSendable {
    String getTargetId();

    String getType();

    boolean isAllowedMsg();
}
