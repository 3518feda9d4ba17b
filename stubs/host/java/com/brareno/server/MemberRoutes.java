package com.brareno.server;

import com.brareno.server.PlatformServer.ApiError;
import com.brareno.server.PlatformServer.Call;
import com.brareno.server.PlatformServer.Page;
import com.brareno.server.PlatformServer.Route;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.kakao.auth.Session;
import com.kakao.network.KakaoServer;
import com.nhn.android.naverlogin.OAuthLogin;
import com.unity3d.host.MediationServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * The platform stand-in's member part: ID, guest and SNS accounts (kept in the server's accounts as "PMANG:email",
 * "GUEST:udid", "FB:user", ...), logins, the person's accounts (CI), profiles, phone numbers, friends and contacts,
 * and several requests in one (/composite). SNS tokens are checked with the provider, as the platform does: here the
 * stand-ins of the SNS SDKs. Wrong passwords three times over ask for a captcha (captchas: email to its text, served
 * as a picture of it); a password reset mails a code (mails: email to code); a phone change texts one (texts: member
 * id to phone, code).
 */
public class MemberRoutes {
    public static final String WRONG_PASSWORD = "1010", CAPTCHA = "1011", REFUSED = "1012";
    private static final String[][] AREAS = {{"1", "서울", "11:강남구", "12:종로구"}, {"2", "부산", "21:해운대구"}, {"3", "세종"}};

    private final PlatformServer server;
    private final AtomicLong ids = new AtomicLong(10_000);
    private final Random random = new Random();
    public final Map<String, String> passwords = new HashMap<>(), captchas = new HashMap<>(), mails = new HashMap<>();
    public final Map<Long, String[]> texts = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Long> codes = new HashMap<>();
    private final Set<String> usedDevices = new HashSet<>();
    /** member id → game friends, the phone numbers of its contacts; members who turned contact friends off */
    public final Map<Long, Set<Long>> friends = new HashMap<>();
    public final Map<Long, List<String>> contacts = new HashMap<>();
    public final Set<Long> noContactFriends = new HashSet<>();
    /** member id → ids of the apps it played */
    private final Map<Long, Set<String>> apps = new HashMap<>();

    MemberRoutes(PlatformServer server) {
        this.server = server;
        server.route("POST /device/used/2", c -> Map.of("used", usedDevices.contains(c.param("udid")) ? "Y" : "N"));
        server.route("POST /accounts/2/register", this::register);
        server.route("GET /accounts/2/email/check", c -> Map.of("duplicate", server.accounts.containsKey("PMANG:" + c.param("email"))));
        server.route("POST /accounts/3/login", c -> login(checkPassword(c, false), false, c));
        server.route("POST /accounts/captcha_login", c -> login(checkPassword(c, true), false, c));
        server.route("POST /accounts/3/auto_login", c -> {
            Long id = server.tokens.remove(c.param("check_token"));
            if (id == null || member(id) == null) throw new ApiError(PlatformServer.AUTH_ACCESS_TOKEN, "invalid access token");
            return login(member(id), false, c);
        });
        server.route("POST /accounts/login/guest", c -> {
            Map<String, Object> guest = server.accounts.get("GUEST:" + c.param("udid"));
            boolean newbie = guest == null;
            if (newbie) guest = newMember("GUEST:" + c.param("udid"), "GUEST", "Guest", null);
            return login(guest, newbie, c);
        });
        server.route("POST /accounts/2/merge", c -> login(merge(checkPassword(c, c.param("captcha") != null), c), false, c));
        server.route("POST /accounts/logout", c -> {
            server.member(c);
            return server.tokens.remove(c.header("access_token")) != null;
        });
        server.route("POST /accounts/guest/unregister", c -> {
            Map<String, Object> m = member(server.member(c));
            if (!"Y".equals(m.get("anonymous_yn"))) throw new ApiError(REFUSED, "not a guest");
            return remove(m);
        });
        server.route("GET /accounts/unregister/request", c -> Page.html("<h1>Unregister " + member(tokenOwner(c)).get("nickname")
                + "</h1><a href=\"brareno://unregister?close=true&result=OK\">unregister</a><a href=\"brareno://unregister?close=true&result=CANCEL\">cancel</a>"));
        server.route("POST /accounts/reset_password", this::resetPassword);
        server.route("POST /accounts/sns/gpmoauth/authorize", c -> {
            String account = snsAccount(c);
            Map<String, Object> result = new HashMap<>(Map.of("provider", c.param("provider"), "userid", account));
            Map<String, Object> m = server.accounts.get(account);
            result.put("mode", m == null ? "register" : "login");
            if (m != null) {
                String code = UUID.randomUUID().toString();
                codes.put(code, (Long) m.get("member_id"));
                result.put("code", code);
                result.put("account_srl", String.valueOf(m.get("member_id")));
            }
            return result;
        });
        server.route("POST /accounts/login/code", c -> {
            Long id = codes.remove(c.param("code"));
            if (id == null || !String.valueOf(id).equals(c.param("account_srl"))) throw new ApiError(REFUSED, "invalid code");
            return login("Y".equals(c.param("merge_yn")) ? merge(member(id), c) : member(id), false, c);
        });
        server.route("POST /accounts/sns/register", c -> {
            String account = snsAccount(c);
            if (server.accounts.containsKey(account)) throw new ApiError(REFUSED, "registered already");
            String cd = account.substring(0, account.indexOf(':'));
            Map<String, Object> m = newMember(account, cd, cd.toLowerCase() + " " + account.substring(cd.length() + 1), null);
            m.put("provider", c.param("provider").toLowerCase());
            return login(m, true, c);
        });
        server.route("GET /accounts/sns/ssotoken", c -> {
            Map<String, Object> m = member(server.member(c));
            return Map.of("sso_yn", "N", "provider", String.valueOf(m.get("provider")));
        });
        server.route("POST /members/pmang/authids/v2", c -> authInfo(member(server.member(c))));
        server.route("GET /members/@self", c -> self(c));
        server.route("GET /friends/check", c -> {
            long id = server.member(c);
            return Map.of("exist_contact_friends", !contactFriends(id).isEmpty(), "exist_pp_friends", !friends.getOrDefault(id, Set.of()).isEmpty());
        });
        server.route("GET /apps/{app_id}/publisher", c -> Map.of("company_name", "Tortara Games", "representative_name", "Kim",
                "company_address", "Seoul", "company_no", "2020-Seoul-0001", "company_info_link_url", server.address + "/pages/company",
                "copy_right", "(c) Tortara Games"));
        server.route("GET /members/{member_id}/apps", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String app : apps.getOrDefault(server.member(c), Set.of())) {
                list.add(Map.of("app_id", Long.valueOf(app), "app_title", "Game " + app, "img_url", server.address + "/cdn/app" + app + ".png"));
            }
            int start = Integer.parseInt(c.param("start")), end = (int) Math.min(list.size(), start + Long.parseLong(c.param("size")));
            return Map.of("list", list.subList(Math.min(start, end), end), "total", list.size());
        });
        profileRoutes();
        friendRoutes();
        server.route("POST /composite", this::composite);
    }

    private void profileRoutes() {
        server.route("GET /members/profile/selectAll", c -> {
            Map<String, Object> m = member(server.member(c)), all = new HashMap<>();
            all.put("nickname", m.get("nickname"));
            all.put("gender", m.get("gender"));
            all.put("area", area(m));
            all.put("profile_img_url", m.get("profile_img_url"));
            return all;
        });
        server.route("GET /members/profile/nickname/select", c -> Map.of("nickname", member(server.member(c)).get("nickname")));
        server.route("POST /members/profile/nickname/update", c -> {
            String nickname = c.param("nickname");
            if (nickname == null || nickname.isBlank()) throw new ApiError(REFUSED, "닉네임을 입력해 주세요.");
            member(server.member(c)).put("nickname", nickname.trim());
            return true;
        });
        server.route("GET /members/profile/gender/select", c -> {
            Map<String, Object> gender = new HashMap<>();
            gender.put("gender", member(server.member(c)).get("gender"));
            return gender;
        });
        server.route("POST /members/profile/gender/update", c -> {
            if (!List.of("M", "F").contains(c.param("gender"))) throw new ApiError(REFUSED, "no such gender");
            member(server.member(c)).put("gender", c.param("gender"));
            return true;
        });
        server.route("GET /members/profile/geo/list", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] d : AREAS) {
                if ("1".equals(c.param("depth"))) list.add(Map.of("srl", Long.valueOf(d[0]), "name", d[1]));
                for (int i = 2; i < d.length && d[0].equals(c.param("code")); i++) {
                    list.add(Map.of("srl", Long.valueOf(d[i].split(":")[0]), "name", d[i].split(":")[1]));
                }
            }
            return list;
        });
        server.route("GET /members/profile/geo/select", c -> area(member(server.member(c))));
        server.route("POST /members/profile/geo/update", c -> {
            Map<String, Object> m = member(server.member(c));
            String district = c.param("district_srl"), county = c.param("county_srl");
            for (String[] d : AREAS) {
                boolean noCounty = d.length == 2 && "0".equals(county);
                if (d[0].equals(district) && (noCounty || String.join(",", d).contains("," + county + ":"))) {
                    m.put("district_srl", Long.valueOf(district));
                    m.put("county_srl", Long.valueOf(county));
                    return true;
                }
            }
            throw new ApiError(REFUSED, "no such area");
        });
        server.route("GET /members/profile/imgs", c -> images());
        server.route("POST /members/profile/img/url", c -> {
            if (!images().contains(c.param("url"))) throw new ApiError(REFUSED, "no such image");
            member(server.member(c)).put("profile_img_url", c.param("url"));
            return true;
        });
    }

    private void friendRoutes() {
        server.route("GET /contact/phone/auth_code", c -> {
            texts.put(server.member(c), new String[] {c.param("phone_number"), String.format("%06d", random.nextInt(1_000_000))});
            return true;
        });
        server.route("POST /contact/phone/verify_auth_code", c -> {
            long id = server.member(c);
            String[] text = texts.get(id);
            if (text == null || !text[1].equals(c.param("code"))) return 0;
            texts.remove(id);
            contact(member(id)).put("phone_number", text[0]);
            return 1;
        });
        server.route("POST /friends/delete", c -> {
            long id = server.member(c);
            if ("true".equals(c.param("delete_pp"))) friends.remove(id);
            if ("true".equals(c.param("delete_contact"))) noContactFriends.add(id);
            return true;
        });
        server.route("POST /contact/friends/restore", c -> {
            noContactFriends.remove(server.member(c));
            return true;
        });
        server.route("POST /contact/import", c -> {
            long id = server.member(c);
            List<String> phones = new ArrayList<>();
            if ("true".equals(c.param("upload"))) {
                for (Map<String, String> contact : unpack(c.param("data"))) phones.add(contact.get("phone_number"));
            }
            contacts.put(id, phones);
            contact(member(id)).put("refresh_dt", System.currentTimeMillis());
            return (long) phones.size();
        });
        server.route("GET /contact/use_friend_mapping/status", c -> !noContactFriends.contains(server.member(c)));
        server.route("POST /contact/phone/register/udid", c -> {
            server.member(c);
            return c.param("udid") != null;
        });
        server.route("POST /contact/invitations/{app_id}/message", c -> {
            Map<String, Object> m = member(Long.parseLong(c.param("member_id")));
            return Map.of("message", m.get("nickname") + "님이 게임에 초대했습니다. " + server.address + "/pages/invite?from=" + m.get("member_id")
                    + "&app=" + c.vars.get("app_id") + "&via=" + c.param("sns_cd"));
        });
    }

    private Map<String, Object> newMember(String account, String regPath, String nickname, String email) {
        Map<String, Object> m = new HashMap<>();
        m.put("member_id", ids.incrementAndGet());
        m.put("nickname", nickname);
        m.put("email", email);
        m.put("reg_path", regPath);
        m.put("anonymous_yn", "GUEST".equals(regPath) ? "Y" : "N");
        server.accounts.put(account, m);
        return m;
    }

    /** An ID account with a password; a test makes one with it. */
    public Map<String, Object> signUp(String email, String passwd) {
        passwords.put(email, passwd);
        return newMember("PMANG:" + email, "PMANG", email.substring(0, email.indexOf('@')), email);
    }

    private Object register(Call c) {
        String email = c.param("email");
        if (email == null || !email.contains("@") || server.accounts.containsKey("PMANG:" + email)) throw new ApiError(REFUSED, "email in use or invalid");
        Map<String, Object> m = signUp(email, c.param("passwd"));
        Map<String, Object> terms = new HashMap<>();
        terms.put("mobile_service_eula_yn", c.param("agree_mobile_service_yn"));
        terms.put("privacy_eula_yn", c.param("agree_privacy_yn"));
        terms.put("pmang_eula_yn", c.param("agree_pmang_yn"));
        terms.put("ad_terms_agree_yn", c.param("ad_terms_agree_yn"));
        terms.put("ad_night_agree_yn", c.param("ad_night_yn"));
        server.eula.put((Long) m.get("member_id"), terms);
        return login(m, true, c);
    }

    /** The ID account whose password (and, once asked, captcha) the call gives. */
    private Map<String, Object> checkPassword(Call c, boolean withCaptcha) {
        String email = c.param("email");
        if (withCaptcha && c.param("captcha") != null && c.param("captcha").equals(captchas.get(email))) {
            captchas.remove(email);
        } else if (captchas.containsKey(email) || withCaptcha) {
            throw captcha(email);
        }
        if (c.param("passwd") != null && c.param("passwd").equals(passwords.get(email))) {
            failures.remove(email);
            return server.accounts.get("PMANG:" + email);
        }
        if (failures.merge(email, 1, Integer::sum) >= 3) throw captcha(email);
        throw new ApiError(WRONG_PASSWORD, "이메일 또는 비밀번호가 맞지 않습니다.");
    }

    private ApiError captcha(String email) {
        String text = String.format("%05d", random.nextInt(100_000)), name = "captcha-" + UUID.randomUUID() + ".png";
        captchas.put(email, text);
        server.files.put(name, MediationServer.png(name, text));
        ApiError e = new ApiError(CAPTCHA, "그림의 글자를 입력해 주세요.");
        e.params.put("captcha_url", server.address + "/cdn/" + name);
        return e;
    }

    /** The guest of this device gives its place to the account. */
    private Map<String, Object> merge(Map<String, Object> into, Call c) {
        Map<String, Object> guest = server.accounts.get("GUEST:" + c.param("udid"));
        if (guest != null) {
            remove(guest);
            apps.computeIfAbsent((Long) into.get("member_id"), k -> new HashSet<>()).addAll(apps.getOrDefault((Long) guest.get("member_id"), Set.of()));
        }
        return into;
    }

    private boolean remove(Map<String, Object> m) {
        server.accounts.values().remove(m);
        server.tokens.values().removeIf(m.get("member_id")::equals);
        return true;
    }

    private Object login(Map<String, Object> m, boolean newbie, Call c) {
        long id = (Long) m.get("member_id");
        usedDevices.add(c.param("udid"));
        apps.computeIfAbsent(id, k -> new HashSet<>()).add(c.header("app_id"));
        contact(m);
        String token = "token-" + UUID.randomUUID();
        server.tokens.put(token, id);
        Map<String, Object> result = new HashMap<>();
        result.put("access_token", token);
        result.put("member", m);
        result.put("newbie", newbie);
        result.put("person_cert", Map.of("reg_yn", "N"));
        return result;
    }

    private Object resetPassword(Call c) {
        String email = c.param("email"), token = c.param("token");
        if (!passwords.containsKey(email)) throw new ApiError(REFUSED, "가입되지 않은 이메일입니다.");
        if (token == null || token.isEmpty()) {
            mails.put(email, String.format("%06d", random.nextInt(1_000_000)));
            return false;
        }
        if (!token.equals(mails.get(email)) || c.param("passwd") == null) throw new ApiError(REFUSED, "인증번호가 맞지 않습니다.");
        mails.remove(email);
        captchas.remove(email);
        failures.remove(email);
        passwords.put(email, c.param("passwd"));
        return true;
    }

    /** The account ("FB:user", ...) of the SNS user the provider's token stands for, as the provider answers. */
    private String snsAccount(Call c) {
        String provider = String.valueOf(c.param("provider")).toLowerCase(), token = c.param("provider_access_token"), user = null;
        try {
            if (provider.equals("facebook")) {
                AccessToken t = AccessToken.getCurrentAccessToken();
                user = t != null && !t.isExpired() && t.getToken().equals(token) ? t.getUserId() : null;
            } else if (provider.equals("google")) {
                String claims = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
                user = new Gson().fromJson(claims, JsonObject.class).get("sub").getAsString();
            } else if (provider.equals("nopenid")) {
                Matcher id = Pattern.compile("<id>(.*?)</id>").matcher(OAuthLogin.getInstance().requestApi(null, token, "https://openapi.naver.com/v1/nid/getUserProfile.xml"));
                user = id.find() ? id.group(1) : null;
            } else if (provider.equals("kakao")) {
                user = token != null && token.equals(Session.getCurrentSession().getAccessToken()) ? String.valueOf(KakaoServer.get().userId) : null;
            }
        } catch (RuntimeException e) {
            user = null;
        }
        if (user == null) throw new ApiError(REFUSED, "invalid " + provider + " token");
        return Map.of("facebook", "FB", "google", "GOOGLE", "nopenid", "NAVER", "kakao", "KAKAO").get(provider) + ":" + user;
    }

    private Map<String, Object> authInfo(Map<String, Object> m) {
        List<Map<String, Object>> ids = new ArrayList<>();
        for (Map<String, Object> a : server.accounts.values()) {
            if (m.get("ci") != null && m.get("ci").equals(a.get("ci")) && !"GUEST".equals(a.get("reg_path"))) {
                ids.add(Map.of("account_srl", a.get("member_id"), "sns_cd", a.get("reg_path"), "pmang_id", String.valueOf(a.get("email"))));
            }
        }
        return Map.of("ci_status", "Y".equals(m.get("valid_yn")) ? "OK" : "NONE", "pmangids", ids, "limit_count", PlatformServer.CI_LIMIT,
                "require_adult_auth", false);
    }

    private Object self(Call c) {
        Map<String, Object> m = member(server.member(c));
        contact(m);
        return m;
    }

    private Map<String, Object> area(Map<String, Object> m) {
        Map<String, Object> area = new HashMap<>();
        for (String[] d : AREAS) {
            if (d[0].equals(String.valueOf(m.get("district_srl")))) {
                area.put("district_srl", m.get("district_srl"));
                area.put("district_name", d[1]);
                area.put("county_srl", m.get("county_srl"));
                for (int i = 2; i < d.length; i++) {
                    if (d[i].startsWith(m.get("county_srl") + ":")) area.put("county_name", d[i].split(":")[1]);
                }
            }
        }
        return area;
    }

    private List<String> images() {
        return List.of(server.address + "/cdn/profile1.png", server.address + "/cdn/profile2.png", server.address + "/cdn/profile3.png");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> contact(Map<String, Object> m) {
        return (Map<String, Object>) m.computeIfAbsent("contact", k -> new HashMap<>());
    }

    /** Other members whose phone number is in the member's contacts, unless it turned contact friends off. */
    private List<Long> contactFriends(long id) {
        List<Long> out = new ArrayList<>();
        List<String> phones = contacts.getOrDefault(id, List.of());
        for (Map<String, Object> a : server.accounts.values()) {
            Object phone = a.get("contact") == null ? null : contact(a).get("phone_number");
            if (!noContactFriends.contains(id) && phone != null && phones.contains(phone) && !a.get("member_id").equals(id)) out.add((Long) a.get("member_id"));
        }
        return out;
    }

    private List<Map<String, String>> unpack(String data) {
        try (InputStreamReader in = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data))), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, new TypeToken<List<Map<String, String>>>() {}.getType());
        } catch (IOException | RuntimeException e) {
            throw new ApiError(REFUSED, "unreadable contacts");
        }
    }

    public Map<String, Object> member(long id) {
        for (Map<String, Object> m : server.accounts.values()) {
            if (m.get("member_id").equals(id)) return m;
        }
        return null;
    }

    private long tokenOwner(Call c) {
        Long id = server.tokens.get(c.param("access_token"));
        if (id == null) throw new ApiError(PlatformServer.AUTH_ACCESS_TOKEN, "invalid access token");
        return id;
    }

    /** Each request of the list answered as on its own, under its name. */
    private Object composite(Call c) {
        Map<String, Object> answers = new LinkedHashMap<>();
        for (JsonElement e : new Gson().fromJson(c.param("requests"), JsonArray.class)) {
            JsonObject one = e.getAsJsonObject();
            Call sub = new Call(c.exchange);
            for (Map.Entry<String, JsonElement> p : one.getAsJsonObject("params").entrySet()) sub.params.put(p.getKey(), p.getValue().getAsString());
            Route route = server.find(one.get("method").getAsString() + " " + one.get("path").getAsString(), sub.vars);
            Map<String, Object> answer = new HashMap<>();
            try {
                if (route == null) throw new ApiError("9404", "no such API");
                answer.put("result", route.answer(sub));
                answer.put("result_code", PlatformServer.OK);
            } catch (ApiError error) {
                answer.put("result_code", error.code);
                answer.put("result_msg", error.getMessage());
                answer.put("error_params", error.params);
            }
            answers.put(one.get("name").getAsString(), answer);
        }
        return answers;
    }
}
