package com.kakao.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.kakao.auth.AuthService;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.game.response.model.InvitationEvent;
import com.kakao.game.response.model.InvitationState;
import com.kakao.kakaostory.request.PostRequest;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.kakaotalk.response.ChatListResponse;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.kakaotalk.response.model.ChatInfo;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.exception.ResponseStatusError;
import com.kakao.network.response.ResponseBody;
import com.kakao.usermgmt.response.AgeAuthResponse;
import com.kakao.usermgmt.response.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the Kakao service behind the SDK, for one local test user on this device. The user, the friends, the
 * group chats and the invitation events come from the settings file kakao.properties in the app's files folder (the
 * keys of DEFAULTS; a missing key keeps its default). What the user does (profile properties, messages and invitations
 * sent, story posts, age verification, notices seen, the message block) is kept in memory from KakaoSDK.init on, and
 * every answer is computed from it. Answers reach their callbacks on the main thread, as the SDK's do.
 */
public final class KakaoServer {
    private static final String DEFAULTS = "id=1001\nnickname=Tester\ncountry=KR\nage=20\n"
            + "signed_up=true\ntalk_user=true\nstory_user=true\n"
            // login=cancel: the user cancels on the login screen
            + "login=agree\n"
            + "friends=Alice,Bob,Carol,Dave,Erin\napp_users=Alice,Carol\nmessage_blocked=Erin\n"
            // title:members (space-separated), ...
            + "chats=Poker club:Alice Bob,Family:Carol Dave Erin\n"
            + "invite_limit=30\ngroup_message_limit=10\ningame_notices=2\n"
            // event.ID=starts,ends,max sender rewards,sender reward,receiver reward
            + "event.1=2020-01-01,2099-12-31,2,100 gold,50 gold\nevent.2=2019-01-01,2019-12-31,3,10 gold,5 gold\n";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static KakaoServer current;

    /** A request's work against the service; it throws the service's error answer. */
    public interface Call<T> {
        T run(KakaoServer server) throws ResponseStatusError;
    }

    private final Properties settings = new Properties();
    public final long userId;
    private final String nickname;
    private final String uuid;
    private boolean signedUp;
    private final Map<String, String> properties = new HashMap<>();
    private final List<JSONObject> friends = new ArrayList<>();
    private final List<ChatInfo> chats = new ArrayList<>();
    private final Map<Integer, String[]> events = new TreeMap<>();
    private final Map<Integer, List<InvitationState>> invitations = new HashMap<>();
    private final Set<String> impressions = new HashSet<>();
    private int invitesSent;
    private int groupMessagesSent;
    private int storyPosts;
    private String ageVerifiedAt;
    private int unseenNotices;
    private boolean messagesBlocked;

    private KakaoServer(Context context) {
        try (Reader defaults = new StringReader(DEFAULTS)) {
            settings.load(defaults);
            File file = new File(context.getFilesDir(), "kakao.properties");
            if (file.exists()) {
                try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    settings.load(in);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't read kakao.properties", e);
        }
        userId = Long.parseLong(setting("id"));
        nickname = setting("nickname");
        uuid = "uuid-" + userId;
        signedUp = flag("signed_up");
        unseenNotices = Integer.parseInt(setting("ingame_notices"));
        List<String> appUsers = names("app_users");
        List<String> blocked = names("message_blocked");
        for (String name : names("friends")) {
            long id = userId + friends.size() + 1;
            boolean app = appUsers.contains(name);
            try {
                friends.add(new JSONObject().put("uuid", "uuid-" + id).put("userId", id).put("serviceUserId", app ? id : 0)
                        .put("isAppRegistered", app).put("profileNickname", name).put("profileThumbnailImage", image(id, "thumb"))
                        .put("talkOs", "android").put("isAllowedMsg", !blocked.contains(name)).put("isTalkFriend", true));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        for (String chat : names("chats")) {
            String[] titleAndMembers = chat.split(":", 2);
            List<String> images = new ArrayList<>();
            String[] members = titleAndMembers.length > 1 ? titleAndMembers[1].trim().split("\\s+") : new String[0];
            for (String member : members) {
                JSONObject friend = friendNamed(member);
                if (friend != null) {
                    images.add(friend.optString("profileThumbnailImage"));
                }
            }
            chats.add(new ChatInfo(101 + chats.size(), titleAndMembers[0].trim(), images.isEmpty() ? null : images.get(0),
                    members.length + 1, "multi", images));
        }
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("event.")) {
                events.put(Integer.parseInt(key.substring(6)), setting(key).split(","));
            }
        }
    }

    /** Starts the service afresh (KakaoSDK.init), with the settings file of this context. */
    public static void start(Context context) {
        current = new KakaoServer(context);
    }

    public static KakaoServer get() {
        if (current == null) {
            throw new IllegalStateException("KakaoSDK.init has not run");
        }
        return current;
    }

    public static void post(Runnable runnable) {
        main.post(runnable);
    }

    /** Runs the request on the main thread and hands its answer, or its error, to the callback. */
    public static <T> void request(ResponseCallback<T> callback, Call<T> work) {
        // The work itself also runs on the main thread here, with no network call; the SDK runs
        // its requests on a background thread and only hands the answer to the callback on the
        // main thread.
        post(() -> {
            T answer;
            try {
                answer = work.run(get());
            } catch (ResponseStatusError e) {
                callback.onErrorResult(new ErrorResult(e));
                return;
            }
            callback.onSuccess(answer);
        });
    }

    /** What the SDK's screens show, put plainly: a toast on the activity they are shown on. */
    public static void show(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    private String setting(String key) {
        return settings.getProperty(key, "").trim();
    }

    private boolean flag(String key) {
        return Boolean.parseBoolean(setting(key));
    }

    private List<String> names(String key) {
        List<String> out = new ArrayList<>();
        for (String name : setting(key).split(",")) {
            if (!name.trim().isEmpty()) {
                out.add(name.trim());
            }
        }
        return out;
    }

    private static String image(long id, String kind) {
        return "https://profile.example/" + id + "/" + kind + ".png";
    }

    private static ResponseStatusError refuse(String message) {
        return new ResponseStatusError(ErrorCode.ILLEGAL_PARAMS_CODE, message);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private JSONObject friendNamed(String name) {
        for (JSONObject friend : friends) {
            if (friend.optString("profileNickname").equals(name)) {
                return friend;
            }
        }
        return null;
    }

    // ---- the checks each call starts with

    public boolean agreesToLogin() {
        return !setting("login").equals("cancel");
    }

    public String issueToken() {
        // The token is a random UUID made on the device, whereas the SDK receives its access token
        // from Kakao's login service.
        return UUID.randomUUID().toString();
    }

    /** The service, if the session is open. */
    public KakaoServer session() throws ResponseStatusError {
        if (Session.getCurrentSession().getAccessToken() == null) {
            throw new ResponseStatusError(ErrorCode.INVALID_TOKEN_CODE, "the session is closed");
        }
        return this;
    }

    /** The service, if the session is open and the user signed up to the app. */
    public KakaoServer member() throws ResponseStatusError {
        if (!session().signedUp) {
            throw new ResponseStatusError(ErrorCode.NOT_REGISTERED_USER_CODE, "not signed up to this app");
        }
        return this;
    }

    public KakaoServer talkUser() throws ResponseStatusError {
        if (!member().flag("talk_user")) {
            throw new ResponseStatusError(ErrorCode.NOT_EXIST_KAKAO_ACCOUNT_CODE, "not a KakaoTalk user");
        }
        return this;
    }

    public KakaoServer storyUser() throws ResponseStatusError {
        if (!member().isStoryUser()) {
            throw new ResponseStatusError(ErrorCode.NOT_EXIST_KAKAOSTORY_USER_CODE, "not a KakaoStory user");
        }
        return this;
    }

    // ---- the user

    public UserProfile profile() {
        int inviteLimit = Integer.parseInt(setting("invite_limit"));
        int groupLimit = Integer.parseInt(setting("group_message_limit"));
        return new UserProfile(userId, nickname, image(userId, "thumb"), image(userId, "profile"), uuid, userId,
                inviteLimit - invitesSent, groupLimit - groupMessagesSent, new HashMap<>(properties));
    }

    public long updateProfile(Map<String, String> changes) throws ResponseStatusError {
        if (changes == null || changes.isEmpty()) {
            throw refuse("no properties to update");
        }
        properties.putAll(changes);
        return userId;
    }

    public long logout() {
        Session.getCurrentSession().close();
        return userId;
    }

    /** The user leaves the app: the app's data of the user goes, and the session closes. */
    public long unlink() {
        signedUp = false;
        properties.clear();
        Session.getCurrentSession().close();
        return userId;
    }

    public KakaoTalkProfile talkProfile() {
        return new KakaoTalkProfile(nickname, image(userId, "profile"), image(userId, "thumb"), setting("country"));
    }

    public boolean isStoryUser() {
        return flag("story_user");
    }

    // ---- friends and chats

    /**
     * registered: the friends who play the game; invitable: who don't; reach_invitable: who don't and take messages;
     * recommended: those of reach_invitable not invited yet.
     */
    private List<JSONObject> friends(String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject friend : friends) {
            boolean app = friend.optBoolean("isAppRegistered");
            boolean reachable = !app && friend.optBoolean("isAllowedMsg");
            if (kind.equals("registered") ? app : kind.equals("invitable") ? !app
                    : reachable && (kind.equals("reach_invitable") || !invited(friend.optLong("userId")))) {
                out.add(friend);
            }
        }
        return out;
    }

    private boolean invited(long friendId) {
        for (List<InvitationState> states : invitations.values()) {
            if (invited(friendId, states)) {
                return true;
            }
        }
        return false;
    }

    /** The page [offset, offset+limit) of a list, and the links to the pages before and after it. */
    private static <T> List<T> page(List<T> all, int offset, int limit, String kind, String[] links) throws ResponseStatusError {
        if (offset < 0 || limit <= 0) {
            throw refuse("offset " + offset + " and limit " + limit + " make no page");
        }
        links[0] = offset > 0 ? kind + "?offset=" + Math.max(0, offset - limit) + "&limit=" + limit : null;
        links[1] = offset + limit < all.size() ? kind + "?offset=" + (offset + limit) + "&limit=" + limit : null;
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
    }

    public FriendsResponse friends(String kind, int offset, int limit) throws ResponseStatusError {
        List<JSONObject> all = friends(kind);
        String[] links = new String[2];
        List<FriendInfo> out = new ArrayList<>();
        for (JSONObject friend : page(all, offset, limit, kind, links)) {
            out.add(new FriendInfo(new ResponseBody(200, friend)));
        }
        return new FriendsResponse(kind, out, all.size(), links[0], links[1]);
    }

    /** The friends not invited yet who take messages, in order, each under a new impression id. */
    public ExtendedFriendsResponse recommendedFriends(int offset, int limit) throws ResponseStatusError {
        List<JSONObject> all = friends("recommended");
        String[] links = new String[2];
        List<ExtendedFriendInfo> out = new ArrayList<>();
        int rank = offset;
        for (JSONObject friend : page(all, offset, limit, "recommended", links)) {
            String impression = "imp-" + (impressions.size() + 1) + "-" + friend.optString("uuid");
            impressions.add(impression);
            try {
                out.add(new ExtendedFriendInfo(new ResponseBody(200, new JSONObject(friend.toString())
                        .put("impressionId", impression).put("recommended", ++rank))));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new ExtendedFriendsResponse("recommended", out, all.size(), links[0], links[1]);
    }

    public ChatListResponse chats(int offset, int limit) throws ResponseStatusError {
        String[] links = new String[2];
        List<ChatInfo> out = page(chats, offset, limit, "chats", links);
        return new ChatListResponse(out, chats.size(), links[0], links[1]);
    }

    // ---- messages and invitations

    /**
     * Sends a template message to a friend (type "uuid") or a group chat ("chat_id"). A message to a friend who doesn't
     * play the game is an invitation: it counts against the invitation limit and joins each running invitation event.
     */
    public boolean send(String type, String targetId, boolean allowed, String templateId, Map<String, String> templateArgs) throws ResponseStatusError {
        if (templateId == null || templateId.isEmpty()) {
            throw refuse("no template id");
        }
        if (type.equals("chat_id")) {
            for (ChatInfo chat : chats) {
                if (String.valueOf(chat.getChatId()).equals(targetId)) {
                    if (groupMessagesSent >= Integer.parseInt(setting("group_message_limit"))) {
                        throw refuse("no group messages left");
                    }
                    groupMessagesSent++;
                    return true;
                }
            }
            throw refuse("no chat " + targetId);
        }
        JSONObject friend = null;
        for (JSONObject f : friends) {
            if (type.equals("uuid") && f.optString("uuid").equals(targetId)) {
                friend = f;
            }
        }
        if (friend == null) {
            throw refuse("no friend " + type + " " + targetId);
        }
        if (!allowed || !friend.optBoolean("isAllowedMsg")) {
            throw refuse(friend.optString("profileNickname") + " takes no messages");
        }
        if (!friend.optBoolean("isAppRegistered")) {
            if (invitesSent >= Integer.parseInt(setting("invite_limit"))) {
                throw refuse("no invitations left");
            }
            invitesSent++;
            invite(friend);
        }
        // Nothing is delivered here; a send only counts against the limits and records
        // invitations, while the SDK's message reaches the friend or the chat in KakaoTalk.
        return true;
    }

    private void invite(JSONObject friend) {
        for (Map.Entry<Integer, String[]> event : events.entrySet()) {
            List<InvitationState> states = invitationsOf(event.getKey());
            if (!enabled(event.getValue()) || invited(friend.optLong("userId"), states)) {
                continue;
            }
            String[] e = event.getValue();
            boolean rewarded = states.size() < Integer.parseInt(e[2].trim());
            states.add(new InvitationState(friend.optLong("userId"), friend.optString("profileThumbnailImage"), friend.optString("profileNickname"),
                    e[3].trim(), rewarded ? "waiting" : "limit_exceeded", e[4].trim(), "waiting", now("yyyy-MM-dd'T'HH:mm:ss")));
        }
    }

    private static boolean invited(long friendId, List<InvitationState> states) {
        for (InvitationState state : states) {
            if (state.getUserId() == friendId) {
                return true;
            }
        }
        return false;
    }

    public boolean sendRecommended(ExtendedFriendInfo friend, String templateId, Map<String, String> templateArgs) throws ResponseStatusError {
        if (!impressions.contains(friend.getImpressionId())) {
            throw refuse("no recommendation under impression " + friend.getImpressionId());
        }
        return send("uuid", friend.getUUID(), true, templateId, templateArgs);
    }

    private static boolean enabled(String[] event) {
        String today = now("yyyy-MM-dd");
        return today.compareTo(event[0].trim()) >= 0 && today.compareTo(event[1].trim()) <= 0;
    }

    private List<InvitationState> invitationsOf(int eventId) {
        return invitations.computeIfAbsent(eventId, id -> new ArrayList<>());
    }

    public List<InvitationEvent> events() {
        List<InvitationEvent> out = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : events.entrySet()) {
            String[] v = e.getValue();
            out.add(new InvitationEvent(e.getKey(), enabled(v), v[0].trim(), v[1].trim(), Integer.parseInt(v[2].trim()), v[3].trim(), v[4].trim(),
                    "https://invite.example/" + e.getKey() + "?from=" + uuid, invitationsOf(e.getKey()).size()));
        }
        return out;
    }

    public InvitationEvent event(int id) throws ResponseStatusError {
        for (InvitationEvent event : events()) {
            if (event.getId() == id) {
                return event;
            }
        }
        throw refuse("no invitation event " + id);
    }

    public List<InvitationState> states(int id) throws ResponseStatusError {
        return new ArrayList<>(invitationsOf(event(id).getId()));
    }

    // ---- age verification, story, notices, message block

    /** The age verification of the user's account; a reverify verifies again. */
    public AuthService.AgeAuthStatus verifyAge(boolean reverify) {
        if (Integer.parseInt(setting("age")) <= 0) {
            return AuthService.AgeAuthStatus.NO_BIRTH_DATE;
        }
        // No verification screen opens: the check passes at once whenever the age setting is above
        // zero, whereas the SDK has the user verify on a Kakao page first.
        if (ageVerifiedAt == null || reverify) {
            ageVerifiedAt = now("yyyy-MM-dd'T'HH:mm:ss");
        }
        return AuthService.AgeAuthStatus.SUCCESS;
    }

    public AgeAuthResponse ageAuthInfo(AuthService.AgeLimit limit, boolean withCi) {
        if (ageVerifiedAt == null) {
            return new AgeAuthResponse(userId, 0, null, null, AgeAuthResponse.LimitStatus.NOT_VERIFIED);
        }
        String ci = withCi ? UUID.nameUUIDFromBytes(("ci:" + userId).getBytes(StandardCharsets.UTF_8)).toString() : null;
        return new AgeAuthResponse(userId, 1, ci, ageVerifiedAt,
                Integer.parseInt(setting("age")) >= limit.age ? AgeAuthResponse.LimitStatus.ALLOWED : AgeAuthResponse.LimitStatus.UNDER_LIMIT);
    }

    public MyStoryInfo postPhoto(List<File> images, String content, PostRequest.StoryPermission permission, boolean secure) throws ResponseStatusError {
        if (images.isEmpty()) {
            throw refuse("no photo to post");
        }
        List<String> media = new ArrayList<>();
        for (File image : images) {
            if (!image.canRead()) {
                throw new ResponseStatusError("can't read " + image);
            }
            // No file is uploaded: each photo's media address is built from the user id, the post
            // number and the file name, while the SDK uploads the images to KakaoStory before
            // posting.
            media.add((secure ? "https" : "http") + "://story.example/" + userId + "/" + (storyPosts + 1) + "/" + image.getName());
        }
        storyPosts++;
        return new MyStoryInfo(userId + "." + storyPosts, "https://story.example/" + userId + "/" + storyPosts, content, permission.name(), media);
    }

    public int unseenNotices() {
        return unseenNotices;
    }

    /** Shows the in-game notices on the activity; answers how many were new. */
    public int showNotices(Activity activity) throws ResponseStatusError {
        if (activity == null) {
            throw new ResponseStatusError("no activity to show the notices on");
        }
        int shown = unseenNotices;
        unseenNotices = 0;
        show(activity, "Kakao notices: " + shown + " new");
        return shown;
    }

    public boolean toggleMessageBlock(Activity activity) throws ResponseStatusError {
        if (activity == null) {
            throw new ResponseStatusError("no activity to show the dialog on");
        }
        messagesBlocked = !messagesBlocked;
        show(activity, messagesBlocked ? "Kakao: this game's messages are blocked" : "Kakao: this game's messages are allowed");
        return messagesBlocked;
    }
}
