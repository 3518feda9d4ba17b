package com.kakao.game;

import android.app.Activity;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.InvitationEventListResponse;
import com.kakao.game.response.InvitationEventResponse;
import com.kakao.game.response.InvitationStatesResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.ChatListResponse;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.KakaoServer;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;

import java.util.Map;

/** Stand-in for the Kakao game SDK's calls: each asks the stand-in service, which answers on the main thread. */
public class GameAPI {
    public static void requestMe(MeResponseCallback callback) {
        KakaoServer.request(callback, s -> s.member().profile());
    }

    public static void requestLogout(LogoutResponseCallback callback) {
        KakaoServer.request(callback, s -> s.session().logout());
    }

    public static void requestUnlink(UnLinkResponseCallback callback) {
        KakaoServer.request(callback, s -> s.member().unlink());
    }

    public static void requestUpdateProfile(ApiResponseCallback<Long> callback, Map<String, String> properties) {
        KakaoServer.request(callback, s -> s.member().updateProfile(properties));
    }

    public static void requestTalkProfile(TalkResponseCallback<KakaoTalkProfile> callback) {
        KakaoServer.request(callback, s -> s.talkUser().talkProfile());
    }

    public static void requestRegisteredFriends(ResponseCallback<FriendsResponse> callback, RegisteredFriendContext context) {
        KakaoServer.request(callback, s -> s.talkUser().friends("registered", context.offset, context.limit));
    }

    public static void requestInvitableFriends(ResponseCallback<FriendsResponse> callback, InvitableFriendContext context) {
        KakaoServer.request(callback, s -> s.talkUser().friends("invitable", context.offset, context.limit));
    }

    public static void requestReachInvitableFriends(ResponseCallback<FriendsResponse> callback, ReachInvitableFriendContext context) {
        KakaoServer.request(callback, s -> s.talkUser().friends("reach_invitable", context.offset, context.limit));
    }

    public static void requestRecommendedInvitableFriends(ResponseCallback<ExtendedFriendsResponse> callback, InvitableFriendContext context) {
        KakaoServer.request(callback, s -> s.talkUser().recommendedFriends(context.offset, context.limit));
    }

    public static void requestMultiChatList(TalkResponseCallback<ChatListResponse> callback, GameMultichatContext context) {
        KakaoServer.request(callback, s -> s.talkUser().chats(context.offset, context.limit));
    }

    public static void requestIsStoryUser(StoryResponseCallback<Boolean> callback) {
        KakaoServer.request(callback, s -> s.member().isStoryUser());
    }

    public static void requestSendNewRecommendedInviteMessage(TalkResponseCallback<Boolean> callback, ExtendedFriendInfo friend, String templateId,
                                                              Map<String, String> templateArgs) {
        KakaoServer.request(callback, s -> s.talkUser().sendRecommended(friend, templateId, templateArgs));
    }

    public static void requestInvitationEventList(ResponseCallback<InvitationEventListResponse> callback) {
        KakaoServer.request(callback, s -> new InvitationEventListResponse(s.member().events()));
    }

    public static void requestInvitationEvent(ResponseCallback<InvitationEventResponse> callback, int eventId) {
        KakaoServer.request(callback, s -> new InvitationEventResponse(s.member().event(eventId)));
    }

    public static void requestInvitationStates(ResponseCallback<InvitationStatesResponse> callback, int eventId) {
        KakaoServer.request(callback, s -> new InvitationStatesResponse(s.member().states(eventId)));
    }

    /** The dialog where the user blocks or allows this game's messages; it answers whether they are blocked now. */
    public static void showMessageBlockDialog(Activity activity, ResponseCallback<Boolean> callback) {
        KakaoServer.request(callback, s -> s.member().toggleMessageBlock(activity));
    }
}
