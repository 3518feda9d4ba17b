package com.kakao.kakaotalk.v2;

import com.kakao.auth.common.MessageSendable;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.network.KakaoServer;

import java.util.Map;

/** Stand-in for the Kakao SDK's KakaoTalk messages: a template message to a friend or a group chat. */
public class KakaoTalkService {
    public static void requestSendMessage(TalkResponseCallback<Boolean> callback, MessageSendable target, String templateId, Map<String, String> templateArgs) {
        KakaoServer.request(callback, s -> s.talkUser().send(target.getType(), target.getTargetId(), target.isAllowedMsg(), templateId, templateArgs));
    }
}
