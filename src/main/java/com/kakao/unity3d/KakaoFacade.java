/*
 * Connects a Unity game to the Kakao SDK on Android, handling login, profile, friends, chats,
 * story posts, messages, invitations, age checks and in-game web views. Most operations start an
 * asynchronous SDK request with an anonymous callback, and each callback outcome is sent back as a
 * response tagged with a fixed name such as onLogin, or with a caller-given tag. The inherited
 * static fields sMainActivity, sCurrentActivity and sUserProfile hold the shared state. Calling
 * initialize first sets sMainActivity, which the signup redirect and the dialog methods use. Login
 * results are cached in sUserProfile and in the SDK's user cache, and the logout and unlink guards
 * read that cache.
 */
package com.kakao.unity3d;

import android.app.Activity;
import android.content.Intent;
import android.util.AndroidRuntimeException;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.auth.callback.AccountErrorResult;
import com.kakao.auth.callback.AccountResponseCallback;
import com.kakao.auth.common.MessageSendable;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.game.GameAPI;
import com.kakao.game.GameMultichatContext;
import com.kakao.game.InvitableFriendContext;
import com.kakao.game.ReachAgeAuthParamBuilder;
import com.kakao.game.ReachInvitableFriendContext;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.InvitationEventListResponse;
import com.kakao.game.response.InvitationEventResponse;
import com.kakao.game.response.InvitationStatesResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.kakaostory.KakaoStoryService;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.request.PostRequest;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.kakaotalk.ChatFilterBuilder;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.ChatListResponse;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.kakaotalk.v2.KakaoTalkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.response.ResponseBody;
import com.kakao.reach.ingame.IngameService;
import com.kakao.unity3d.activity.KakaoSDKAdapter;
import com.kakao.unity3d.activity.KakaoSignupActivity;
import com.kakao.unity3d.response.AgeAuthInfo;
import com.kakao.unity3d.response.ErrorResponse;
import com.kakao.unity3d.response.GeneralResponse;
import com.kakao.unity3d.response.LoginResponse;
import com.kakao.unity3d.response.ShowAgeAuthDialog;
import com.kakao.unity3d.response.TalkProfileResponse;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.AgeAuthResponse;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each bridge method runs on the single facade instance, while the response helpers and the
 * profile cache are static, so SDK callbacks and the signup activity can report results without
 * holding a reference to the facade.
 */
public class KakaoFacade extends KakaoContext {

    /**
     * Only the first call does any work, the one made while sMainActivity is still null. Later
     * calls with any activity are ignored until finalize clears the field. Every first call sends
     * exactly one onInit: either right away when no implicit session can open, or later through
     * ImplicitLoginCallback.
     */
    public void initialize(Activity activity) {
        Logger.d("[KAKAO] initialize");

        // The null check keeps KakaoSDK.init and the implicit login from running twice. It also
        // keeps a second activity from replacing the stored main activity.
        if (sMainActivity == null) {
            sMainActivity = activity;

            // Initialize Singleton
            KakaoSDK.init(new KakaoSDKAdapter());

            //Try login
            sUserProfile = UserProfile.loadFromCache();
            // sUserProfile now holds the cached profile, or whatever loadFromCache returns.
            // InitResponseToUnity overwrites it once the implicit login settles.
            Session session = Session.getCurrentSession();
            ImplicitLoginCallback loginCallback = new ImplicitLoginCallback();
            // The callback is registered before checkAndImplicitOpen, so a session that opens
            // during that call still reaches onSessionOpened.
            session.addCallback(loginCallback);
            boolean opened = session.checkAndImplicitOpen();
            Logger.d("[KAKAO] ImplicitOpen: " + opened);
            // When no implicit open was started, no callback will fire. The callback is removed
            // and onInit is sent at once with a null profile, which reports NOT_SIGNED_UP.
            if (!opened) {
                session.removeCallback(loginCallback);
                InitResponseToUnity(null);
            }
        }
    }
    /**
     * Clears the static references. Because sMainActivity becomes null, a later initialize call
     * takes the first-run branch again.
     */
    @Override
    public void finalize() {
        sMainActivity = null;
        sCurrentActivity = null;
        sUserProfile = null;
    }
	//================================
	// Kakao Auth
	//================================
    void login() {
        redirectSignupActivity();
    }
    /**
     * sMainActivity must already be set by initialize. Otherwise the Intent is built with a null
     * context.
     */
    static public void redirectSignupActivity() {
        final Intent intent = new Intent(sMainActivity, KakaoSignupActivity.class);
        sMainActivity.startActivity(intent);
    }
    /**
     * Handles the single result of the implicit session open started in initialize. Both outcomes
     * remove the callback, and both end in exactly one InitResponseToUnity call.
     */
    private class ImplicitLoginCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            Logger.d("[KAKAO] ImplicitOpen : Ok");
            Session session = Session.getCurrentSession();
            // Removing itself here keeps later session openings, such as an explicit login, from
            // re-running the init profile request and sending a second onInit.
            session.removeCallback(this);
            requestMe();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            Logger.d("[KAKAO] ImplicitOpen : Fail");
            Session session = Session.getCurrentSession();
            session.removeCallback(this);
            // A failed implicit open counts as not signed up, so Unity gets onInit with a null
            // profile rather than an error message.
            InitResponseToUnity(null);
        }

        /**
         * Fetches the profile of the just-opened session. Each of the four outcomes maps to
         * InitResponseToUnity, and only onSuccess passes a non-null profile. Failures therefore
         * reach Unity as NOT_SIGNED_UP, never as error details.
         */
        protected void requestMe() {
            Logger.d("requestMe");
            GameAPI.requestMe(new MeResponseCallback() {
                @Override
                public void onFailure(final ErrorResult errorResult) {
                    InitResponseToUnity(null);
                }

                @Override
                public void onSessionClosed(final ErrorResult errorResult) {
                    InitResponseToUnity(null);
                }

                // The static field sUserProfile is assigned inside InitResponseToUnity.
                @Override
                public void onSuccess(UserProfile userProfile) {
                    InitResponseToUnity(userProfile);
                }

                @Override
                public void onNotSignedUp() {
                    InitResponseToUnity(null);
                }
            });
        }
    }

    /**
     * Sets the shared profile and sends onInit. A non-null profile is saved to the user cache and
     * reported with SUCCESS. Null leaves the cache untouched and reports NOT_SIGNED_UP with a null
     * profile.
     */
    public static void InitResponseToUnity(UserProfile userProfile) {
        KakaoFacade.sUserProfile = userProfile;
        if (sUserProfile != null) {
            sUserProfile.saveUserToCache();
        }
        // For example, a successful requestMe gives result SUCCESS, while a closed session gives a
        // null profile and so NOT_SIGNED_UP.
        int result = (sUserProfile != null) ? Constants.ResponseCode.SUCCESS : Constants.ResponseCode.NOT_SIGNED_UP;
        LoginResponse response = new LoginResponse(sUserProfile, result);
        KakaoContext.unityMessage("onInit", response);
    }


    /**
     * userProfile must be non-null, because saveUserToCache is called without a check. The
     * response carries result code 0 under the onLogin tag.
     */
    public static void LoginResponseToUnity(UserProfile userProfile) {
        KakaoFacade.sUserProfile = userProfile;
        sUserProfile.saveUserToCache();

        LoginResponse response = new LoginResponse(sUserProfile, 0);
        KakaoContext.unityMessage("onLogin", response);
    }
    /**
     * Login failures are sent under the same onLogin tag as successes, so the receiver tells them
     * apart by the payload form unityErrorMessage builds.
     */
    public static void LoginErrorResponseToUnity(ErrorResult error) {
        KakaoContext.unityErrorMessage("onLogin", error);
    }

    /**
     * Throws AndroidRuntimeException synchronously when no profile with a positive id is cached.
     * This happens before initialize has found a user, or after finalize. In that case no onLogout
     * is sent.
     */
    void logout() {
        Logger.d("logout");
        if (sUserProfile == null || sUserProfile.getId() <= 0) {
            throw new AndroidRuntimeException();
        }
        // The outcome is reported only under onLogout. A completed logout sends true with code 0.
        // The cached sUserProfile is not cleared here, so a later logout or unlink passes the
        // guard again.
        GameAPI.requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
                unityMessage("onLogout", new GeneralResponse<>(true, 0));
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onLogout", errorResult);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                unityErrorMessage("onLogout", errorResult);
            }

            @Override
            public void onNotSignedUp() {
                unityNotSignUpMessage("onLogout");
            }
        });
    }
    /**
     * Uses the same cached-profile guard as logout. A missing profile or an id of 0 or less throws
     * before any request is made.
     */
    void unlink() {
        Logger.d("unlink");
        if (sUserProfile == null || sUserProfile.getId() <= 0) {
            throw new AndroidRuntimeException();
        }
        GameAPI.requestUnlink(new UnLinkResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onUnlink", errorResult);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                unityErrorMessage("onUnlink", errorResult);
            }

            @Override
            public void onNotSignedUp() {
                unityNotSignUpMessage("onUnlink");
            }

            @Override
            public void onSuccess(Long aLong) {
                // The Long the SDK returns on success is passed through unchanged as the response
                // value.
                unityMessage("onUnlink", new GeneralResponse<>(aLong, 0));
            }
        });
    }

    /**
     * Unlike the init path, this reports under onRequestMe with result code 0. Failures and closed
     * sessions arrive as error messages, and not signed up arrives as its own message. A success
     * also replaces and caches sUserProfile.
     */
    void requestMe() {
        Logger.d("requestMe");
        GameAPI.requestMe(new MeResponseCallback() {

            @Override
            public void onSuccess(UserProfile userProfile) {
                KakaoFacade.sUserProfile = userProfile;
                sUserProfile.saveUserToCache();
                LoginResponse response = new LoginResponse(userProfile, 0);
                unityMessage("onRequestMe", response);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onRequestMe", errorResult);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                unityErrorMessage("onRequestMe", errorResult);
            }

            @Override
            public void onNotSignedUp() {
                unityNotSignUpMessage("onRequestMe");
            }
        });
    }
    /**
     * properties is a JSON string that JsonToProperties turns into a string map. The map is sent
     * as the profile update, and the result Long is returned under onUpdateProfile.
     */
    void requestUpdateProfile(String properties) {
        Map<String, String> param = JsonToProperties(properties);
        GameAPI.requestUpdateProfile(new ApiResponseCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                unityMessage("onUpdateProfile", new GeneralResponse<>(aLong, 0));
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onUpdateProfile", errorResult);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                unityErrorMessage("onUpdateProfile", errorResult);
            }

            @Override
            public void onNotSignedUp() {
                unityNotSignUpMessage("onUpdateProfile");
            }
        }, param);
    }


    //================================
    // Friend
    //================================

    void requestTalkProfile()
    {
        // Besides the usual failure and session outcomes, a user without a KakaoTalk account gets
        // a distinct not-KakaoTalk-user message under onTalkProfile.
        GameAPI.requestTalkProfile(new TalkResponseCallback<KakaoTalkProfile>() {
            @Override
            public void onSuccess(KakaoTalkProfile response) {
                TalkProfileResponse res = new TalkProfileResponse(response, 0);
                unityMessage("onTalkProfile", res);
            }

            @Override
            public void onNotKakaoTalkUser() {
                unityNotKakaoTalkUserMessage("onTalkProfile");
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                unityErrorMessage("onTalkProfile", errorResult);
            }

            @Override
            public void onNotSignedUp() {
                unityNotSignUpMessage("onTalkProfile");
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onTalkProfile", errorResult);
            }
        });
    }
    /**
     * offset and limit go unchanged into the friend context, which sets the requested page. The
     * SDK result is wrapped in the unity3d FriendsResponse type with code 0.
     */
    void requestRegisteredFriends(int offset, int limit) {
        GameAPI.requestRegisteredFriends(new ResponseCallback<FriendsResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onRegisteredFriends", errorResult);
            }

            @Override
            public void onSuccess(FriendsResponse friendsResponse) {
                unityMessage("onRegisteredFriends",
                        new com.kakao.unity3d.response.FriendsResponse(friendsResponse, 0));
            }
        }, RegisteredFriendContext.createContext(offset, limit));
    }

    /**
     * Same paging and wrapping as requestRegisteredFriends, but it asks for invitable friends and
     * reports under onInvitableFriends.
     */
    void requestInvitableFriends(int offset, int limit) {
        GameAPI.requestInvitableFriends(new ResponseCallback<FriendsResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onInvitableFriends", errorResult);
            }

            @Override
            public void onSuccess(FriendsResponse friendsResponse) {
                unityMessage("onInvitableFriends",
                        new com.kakao.unity3d.response.FriendsResponse(friendsResponse, 0));
            }
        }, InvitableFriendContext.createContext(offset, limit));
    }

    /**
     * Same paging and wrapping pattern, using a ReachInvitableFriendContext and the
     * onReachInvitableFriends tag.
     */
    void requestReachInvitableFriends(int offset, int limit) {
        GameAPI.requestReachInvitableFriends(new ResponseCallback<FriendsResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onReachInvitableFriends", errorResult);
            }

            @Override
            public void onSuccess(FriendsResponse friendsResponse) {
                unityMessage("onReachInvitableFriends",
                        new com.kakao.unity3d.response.FriendsResponse(friendsResponse, 0));
            }
        }, ReachInvitableFriendContext.createContext(offset, limit));
    }
    /**
     * Pages with an InvitableFriendContext like requestInvitableFriends. It expects the extended
     * friends response, which it wraps in the unity3d ExtendedFriendsResponse.
     */
    void requestRecommendedInvitableFriends(int offset, int limit) {
        GameAPI.requestRecommendedInvitableFriends(new ResponseCallback<ExtendedFriendsResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onRecommendedInvitableFriends", errorResult);
            }

            @Override
            public void onSuccess(ExtendedFriendsResponse response) {
                unityMessage("onRecommendedInvitableFriends",
                        new com.kakao.unity3d.response.ExtendedFriendsResponse(response, 0));
            }
        }, InvitableFriendContext.createContext(offset, limit));
    }
    //================================
    // MultiChat
    //================================
    void sendImageMessage() {
        throw new UnsupportedOperationException();
    }
    void requestMultiChatList(int offset , int limit) {
        // The chat filter is a fresh ChatFilterBuilder with no options set, so only offset and
        // limit shape the request. The list is wrapped in the unity3d ChatListResponse.
        GameAPI.requestMultiChatList(new TalkResponseCallback<ChatListResponse>() {
            @Override
            public void onNotKakaoTalkUser() {
                unityNotKakaoTalkUserMessage("onRequestMultiChatList");
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                unityErrorMessage("onRequestMultiChatList", errorResult);
            }

            @Override
            public void onNotSignedUp() {
                unityNotSignUpMessage("onRequestMultiChatList");
            }

            @Override
            public void onSuccess(ChatListResponse chatListResponse) {
                unityMessage("onRequestMultiChatList",
                        new com.kakao.unity3d.response.ChatListResponse(chatListResponse, 0));
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onRequestMultiChatList", errorResult);
            }
        }, GameMultichatContext.createContext(new ChatFilterBuilder(), offset, limit));
    }

    void joinGuildChat(String chatName)
    {
        throw new UnsupportedOperationException();
    }

    //================================
    // Guild
    //================================
    void gameImageUpload() {
        throw new UnsupportedOperationException();
    }

    void myGuilds() {
        throw new UnsupportedOperationException();
    }
    void myPendingGuilds() {
        throw new UnsupportedOperationException();
    }
    void myBannedGuilds() {
        throw new UnsupportedOperationException();
    }
    void guilds(int page, int sortType) {
        throw new UnsupportedOperationException();
    }
    void createGuild() {
        throw new UnsupportedOperationException();
    }
    void deleteGuild() {
        throw new UnsupportedOperationException();
    }
    void guildInfo(String gid) {
        throw new UnsupportedOperationException();
    }
    void updateGuild(String properties) {
        throw new UnsupportedOperationException();
    }
    void leaveGuild(String guildId) {
        throw new UnsupportedOperationException();
    }
    void guildMembers(String guildId, int offset, int limit, int joinType) {
        throw new UnsupportedOperationException();
    }
    void deleteGuildMember(String guildId, String memberId) {
        throw new UnsupportedOperationException();
    }
    void approveGuildMember(String guildId, String memberId) {
        throw new UnsupportedOperationException();
    }
    void searchGuild(String name, int offset, int limit) {
        throw new UnsupportedOperationException();
    }
    void privateSearchGuild(String guildId) {
        throw new UnsupportedOperationException();
    }
    void denyJoin(String guildId, String memberId) {
        throw new UnsupportedOperationException();
    }
    void cancelJoin(String guildId) {
        throw new UnsupportedOperationException();
    }
    void appointSubLeader(String guildId, String memberId) {
        throw new UnsupportedOperationException();
    }
    void dismissSubLeader(String guildId, String memberId) {
        throw new UnsupportedOperationException();
    }
    void changeLeader(String guildId, String memberId) {
        throw new UnsupportedOperationException();
    }

    //================================
    // Story
    //================================
    void isStoryUser()
    {
        // The Boolean result is sent as is under onIsStoryUser. A user without a KakaoStory
        // account gets the separate not-story-user message instead of a false value.
        GameAPI.requestIsStoryUser(new StoryResponseCallback<Boolean>() {
                                       @Override
                                       public void onSessionClosed(ErrorResult errorResult) {
                                           unityErrorMessage("onIsStoryUser", errorResult);
                                       }

                                       @Override
                                       public void onNotSignedUp() {
                                           unityNotSignUpMessage("onIsStoryUser");
                                       }

                                       @Override
                                       public void onFailure(ErrorResult errorResult) {
                                           unityErrorMessage("onIsStoryUser", errorResult);
                                       }

                                       @Override
                                       public void onSuccess(Boolean isStoryUser) {
                                           unityMessage("onIsStoryUser", new GeneralResponse<>(isStoryUser, 0));
                                       }

                                       @Override
                                       public void onNotKakaoStoryUser() {
                                           unityNotKakaoStoryUserMessage("onIsStoryUser");
                                       }
                                   });
    }

    void postStory(String content, String androidExecParamJson) {
        throw new UnsupportedOperationException();
    }
    /**
     * Posts the single image at imagePath with content text. mode is turned into a story
     * permission through PostRequest.StoryPermission.getPermission. The exec and market parameters
     * for each platform, and secureResource, are passed straight to the SDK.
     */
    void requestPostPhotoStory(String imagePath, String content, String mode, boolean secureResource, String androidExecParam, String iosExecParam, String androidMarketParam, String iosMarketParam) {
        try{

            // Building a File from a path does not touch the file system, so this line never fails
            // for a missing image.
            File imgFile = new  File(imagePath);
            List<File> attachedImages = new ArrayList<>();
            attachedImages.add(imgFile);
            // The success payload is the MyStoryInfo of the created post, wrapped with code 0
            // under onPostPhotoStory.
            StoryResponseCallback storyCallback = new StoryResponseCallback<MyStoryInfo>() {

                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    unityErrorMessage("onPostPhotoStory", errorResult);
                }

                @Override
                public void onNotSignedUp() {
                    unityNotSignUpMessage("onPostPhotoStory");
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    unityErrorMessage("onPostPhotoStory", errorResult);
                }

                @Override
                public void onSuccess(MyStoryInfo myStoryInfo) {
                    unityMessage("onPostPhotoStory", new GeneralResponse<>(myStoryInfo, 0));
                }

                @Override
                public void onNotKakaoStoryUser() {
                    unityNotKakaoStoryUserMessage("onPostPhotoStory");
                }
            };

            // Failures after dispatch arrive through storyCallback; only exceptions thrown while
            // building or dispatching the request reach the catch below.
            KakaoStoryService.requestPostPhoto(storyCallback, attachedImages, content,
                    PostRequest.StoryPermission.getPermission(mode),
                    secureResource, androidExecParam, iosExecParam, androidMarketParam, iosMarketParam);
        }
        catch (Exception e)
        {
            // Synchronous failures are reported under onPostPhotoStory with a null ErrorResult, so
            // the exception's details are not forwarded.
            unityErrorMessage("onPostPhotoStory", null);
        }



    }
    //================================
    // Message
    //================================
    class FriendViaUuid implements MessageSendable {
        /**
         * The target id is returned verbatim and paired with the type "uuid", which addresses a
         * single friend. isAllowedMsg always answers true.
         */
        private String uuid;
        public FriendViaUuid(String uuid) {
            this.uuid = uuid;
        }
        @Override
        public String getTargetId() {
            return uuid;
        }

        @Override
        public String getType() {
            return "uuid";
        }

        @Override
        public boolean isAllowedMsg() {
            return true;
        }
    }
    /**
     * Addresses a chat room by numeric id. The id is sent as a decimal string under the type
     * "chat_id", so chatId 12345 becomes target "12345".
     */
    class ChatMessageSendable implements MessageSendable {
        private long chatId;
        public ChatMessageSendable(long chatId) {
            this.chatId = chatId;
        }
        @Override
        public String getTargetId() {
            return String.valueOf(chatId);
        }

        @Override
        public String getType() {
            return "chat_id";
        }

        @Override
        public boolean isAllowedMsg() {
            return true;
        }
    }
    /**
     * Shared sender for invite, game and multichat messages. The caller picks the Unity tag and
     * the recipient, and templateArgsJson is parsed into a string map for the template. Every
     * outcome, including not signed up and not a KakaoTalk user, is reported under callbackMethod.
     */
    void _implRequestSendMessage(final String callbackMethod, MessageSendable sendable, String templateId,  String templateArgsJson){
        Map<String, String> templateArgs = JsonToProperties(templateArgsJson);
        TalkResponseCallback sendingResultCallback = new TalkResponseCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                unityMessage(callbackMethod, new GeneralResponse<>(result, 0));
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage(callbackMethod, errorResult);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                unityErrorMessage(callbackMethod, errorResult);
            }

            @Override
            public void onNotSignedUp() {
                unityNotSignUpMessage(callbackMethod);
            }

            @Override
            public void onNotKakaoTalkUser(){
                unityNotKakaoTalkUserMessage(callbackMethod);
            }
        };

        // The request is asynchronous, so this method returns before any callback runs, and the
        // result reaches Unity only through sendingResultCallback.
        KakaoTalkService.requestSendMessage(sendingResultCallback, sendable, templateId, templateArgs);

        return ;
    }
    /**
     * The recipient is a friend uuid. The shared sender reports the result under
     * onSendInviteMessage.
     */
    void requestSendInviteMessage(String uuid, String templateId,  String templateArgsJson) {
        MessageSendable sendable = new FriendViaUuid(uuid);
        _implRequestSendMessage("onSendInviteMessage", sendable, templateId, templateArgsJson);
    }

    /**
     * Builds the same uuid recipient as the invite path, but the outcome is tagged
     * onSendGameMessage, so Unity can tell the two kinds of send apart.
     */
    void requestSendGameMessage(String uuid, String templateId,  String templateArgsJson) {
        MessageSendable sendable = new FriendViaUuid(uuid);
        _implRequestSendMessage("onSendGameMessage", sendable, templateId, templateArgsJson);
    }

    /**
     * Targets a chat room instead of a friend, through ChatMessageSendable. The result is reported
     * under onSendMultiChatMessage.
     */
    void requestSendMultiChatMessage(long chatId, String templateId,  String templateArgsJson) {
        MessageSendable sendable = new ChatMessageSendable(chatId);
        _implRequestSendMessage("onSendMultiChatMessage", sendable, templateId, templateArgsJson);
    }

    /**
     * extendedFriendInfo is the JSON of one recommended friend, such as an entry from the
     * recommended invitable friends list. It is rebuilt into an ExtendedFriendInfo before the
     * invite is sent.
     */
    void requestSendRecommendedInviteMessage(String extendedFriendInfo, String templateId,  String templateArgsJson) {
        try {
            Map<String, String> templateArgs = JsonToProperties(templateArgsJson);
            // The JSON is wrapped in a ResponseBody with status 200 so that ExtendedFriendInfo can
            // parse it as if it came from an SDK response. Malformed JSON throws here, before any
            // request is sent.
            ResponseBody responseBody = new ResponseBody(200, new JSONObject(extendedFriendInfo));
            ExtendedFriendInfo friendInfo = new ExtendedFriendInfo(responseBody);

            TalkResponseCallback<Boolean> callback = new TalkResponseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    unityMessage("onSendRecommendedInviteMessage", new GeneralResponse<>(aBoolean, 0));
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    unityErrorMessage("onSendRecommendedInviteMessage", errorResult);
                }

                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    unityErrorMessage("onSendRecommendedInviteMessage", errorResult);
                }

                @Override
                public void onNotSignedUp() {
                    unityNotSignUpMessage("onSendRecommendedInviteMessage");
                }

                @Override
                public void onNotKakaoTalkUser() {
                    unityNotKakaoTalkUserMessage("onSendRecommendedInviteMessage");
                }
            };
            GameAPI.requestSendNewRecommendedInviteMessage(callback, friendInfo, templateId, templateArgs);
        } catch (Exception e) {
            // Argument errors, such as bad friend JSON, are sent as an ErrorResponse with
            // INVALID_ARG and the exception message through unityMessage. This differs from SDK
            // failures, which go through unityErrorMessage.
            KakaoContext.unityMessage("onSendRecommendedInviteMessage", new ErrorResponse(Constants.ResponseCode.INVALID_ARG, e.getMessage()));
        }
    }


    //================================
    // Kakao Invite
    //================================
    void simpleInvitationEventList(String messageTag) {
        // Unity picks the response tag through messageTag, so several callers can request the
        // event list and tell the replies apart. The anonymous callback captures messageTag.
        GameAPI.requestInvitationEventList(new ResponseCallback<InvitationEventListResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage(messageTag, errorResult);
            }

            @Override
            public void onSuccess(InvitationEventListResponse invitationEventListResponse) {
                unityMessage(messageTag,
                        new com.kakao.unity3d.response.InvitationEventListResponse(invitationEventListResponse, 0));

            }
        });
    }
    /**
     * Fetches the single invitation event eid. Like the list call, it tags the reply with the
     * caller's messageTag.
     */
    void simpleInvitationEvent(int eid, String messageTag) {
        GameAPI.requestInvitationEvent(new ResponseCallback<InvitationEventResponse>() {
            @Override
            public void onFailure(ErrorResult error) {
                unityErrorMessage(messageTag, error);
            }

            @Override
            public void onSuccess(InvitationEventResponse invitationEventResponse) {
                unityMessage(messageTag,
                        new com.kakao.unity3d.response.InvitationEventResponse(invitationEventResponse, 0));
            }
        }, eid);
    }
    void invitationEventList(int page) {
        throw new UnsupportedOperationException();
    }
    void invitationStates(int eid) {
        throw new UnsupportedOperationException();
    }
    void invitationSender(int eid) {
        throw new UnsupportedOperationException();
    }
    /**
     * Fetches the invitation states for event eid and wraps them in the unity3d
     * InvitationStatesResponse under onInvitationStates.
     */
    void requestInvitationStates(int eid) {
        GameAPI.requestInvitationStates(new ResponseCallback<InvitationStatesResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onInvitationStates", errorResult);
            }

            @Override
            public void onSuccess(InvitationStatesResponse result) {
                unityMessage("onInvitationStates", new com.kakao.unity3d.response.InvitationStatesResponse(result, 0));
            }
        }, eid);
    }
    /**
     * messageTag must be the exact name of an AuthService.AgeLimit constant. It is parsed as an
     * enum name, not used as a reply tag; every reply goes under onAgeAuthInfo.
     */
    void requestAgeAuthInfo(String messageTag) {
        Logger.d("requestAgeAuthInfo:" + messageTag);
        AuthService.AgeLimit ageLimit;
        try {
            // valueOf throws for an unknown or differently cased name, and for null. Either way,
            // Unity gets an INVALID_ARG ErrorResponse and no request is made.
            ageLimit = AuthService.AgeLimit.valueOf(messageTag);
        } catch (Exception e) {
            KakaoContext.unityMessage("onAgeAuthInfo", new ErrorResponse(Constants.ResponseCode.INVALID_ARG, e.getMessage()));
            return;
        }

        // Only the ACCOUNT_CI property is requested along with the age check. The result is
        // wrapped in AgeAuthInfo with code 0.
        UserManagement.requestAgeAuthInfo(
                new ResponseCallback<AgeAuthResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        unityErrorMessage("onAgeAuthInfo", errorResult);
                    }

                    @Override
                    public void onSuccess(AgeAuthResponse result) {
                        unityMessage("onAgeAuthInfo", new AgeAuthInfo(result, 0));
                    }
                }, ageLimit,
                Arrays.asList(
                        UserManagement.AgeAuthProperty.ACCOUNT_CI
                ));
    }


    //================================
    // Kakao Reach
    //================================
    void requestIsEnableNewBadge() {
        // The Boolean the SDK returns on success is passed through unchanged under
        // onIsEnableNewBadge.
        IngameService.isEnableNewBadge(new ResponseCallback<Boolean>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onIsEnableNewBadge", errorResult);
            }

            @Override
            public void onSuccess(Boolean result) {
                unityMessage("onIsEnableNewBadge", new GeneralResponse<>(result, 0));
            }
        });

    }

    void requestShowIngameWebView() {
        // The main activity is set as the current activity only while the web view request is
        // pending. Both callbacks reset it to null after sending the reply.
        setCurrentActivity(sMainActivity);

        IngameService.showIngameWebView(new ResponseCallback<Integer>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                unityErrorMessage("onShowIngameWebView", errorResult);
                KakaoFacade.setCurrentActivity(null);
            }

            @Override
            public void onSuccess(Integer result) {
                unityMessage("onShowIngameWebView", new GeneralResponse<>(result, 0));
                KakaoFacade.setCurrentActivity(null);
            }
        });
    }

    /**
     * Sets the current activity and then posts the dialog request to the UI thread, because
     * Android dialogs must be created there. Both outcomes send onShowAgeAuthDialog and then clear
     * the current activity.
     */
    void requestShowAgeAuthDialog() {
        KakaoFacade.setCurrentActivity(sMainActivity);
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReachAgeAuthParamBuilder paramBuilder = new ReachAgeAuthParamBuilder();

                // The dialog parameters come from a ReachAgeAuthParamBuilder with no options set.
                // A failure is sent as a ShowAgeAuthDialog built from the AccountErrorResult, not
                // through unityErrorMessage.
                AuthService.requestShowAgeAuthDialog(new AccountResponseCallback() {
                    @Override
                    public void onSuccess(Integer resultCode) {
                        KakaoContext.unityMessage("onShowAgeAuthDialog", ShowAgeAuthDialog.Success());
                        KakaoFacade.setCurrentActivity(null);
                    }

                    @Override
                    public void onAgeAuthFailure(AccountErrorResult errorResult) {
                        KakaoContext.unityMessage("onShowAgeAuthDialog", new ShowAgeAuthDialog(errorResult));
                        KakaoFacade.setCurrentActivity(null);
                    }
                }, paramBuilder.build(), false);
            }
        });
    }
    /**
     * Posts the block dialog to the UI thread, passing the stored main activity as its host. The
     * Boolean result, or an error, is sent under onShowMessageBlockDialog.
     */
    void requestShowMessageBlockDialog() {
        KakaoFacade.setCurrentActivity(sMainActivity);

        sMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameAPI.showMessageBlockDialog(KakaoContext.sMainActivity, new ResponseCallback<Boolean>() {
                                                @Override
                                                public void onFailure(ErrorResult errorResult) {
                                                    unityErrorMessage("onShowMessageBlockDialog", errorResult);
                                                }

                                                @Override
                                                public void onSuccess(Boolean result) {
                                                    unityMessage("onShowMessageBlockDialog", new GeneralResponse<>(result, 0));
                                                }
                                            });
                                        }
                                    }
        );
    }
    /**
     * param must be non-empty, since charAt(0) throws on an empty string. Any first character
     * other than '0' adds a leading "T" to the reply.
     */
    void ping(String param) {

        StringBuilder pingResponse = new StringBuilder();

        if (param.charAt(0) != '0') {
            pingResponse.append("T");
        }
        final String characters = "\ud800\udf30";

        // The constant is appended 600 times, so the reply length is fixed apart from the optional
        // one-character "T" prefix.
        for (int i = 0; i < 600; i++) {
            pingResponse.append(characters);
        }

        // The built string goes back under the pong tag with code 0.
        KakaoContext.unityMessage("pong", new GeneralResponse<>(pingResponse.toString(), 0));
    }

}
