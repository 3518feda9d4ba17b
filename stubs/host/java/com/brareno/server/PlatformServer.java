package com.brareno.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.host.MediationServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform's HTTP API and web pages, which are not to be had here: a small server on 127.0.0.1
 * that keeps what it is told (accounts, tokens, agreements, banners, referrers, events) in memory and answers
 * from it, in the platform's JSON form {"result_code":"0000","result":..} (errors: their result_code, result_msg
 * and error_params). The SDK reaches it through its config ("api_url"). Each endpoint is a route
 * ("METHOD /path/{var}"); other parts add theirs with {@link #route}.
 */
public class PlatformServer {
    /** result codes, as the SDK's ErrorCode names them */
    public static final String OK = "0000", AUTH_ACCESS_TOKEN = "1001", PERSON_CERT_LIMIT = "1102";
    /** accounts one person (one CI) may hold */
    public static final int CI_LIMIT = 3;

    public interface Route {
        Object answer(Call call);
    }

    /** One request: path variables, params (query and form), headers. */
    public static class Call {
        public final Map<String, String> vars = new HashMap<>(), params = new HashMap<>();
        final HttpExchange exchange;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An error answer. */
    public static class ApiError extends RuntimeException {
        final String code;
        final Map<String, Object> params = new HashMap<>();

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A page or file, sent as it is. */
    public static class Page {
        final String type;
        final byte[] body;

        public Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Page html(String body) {
            return new Page("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(100);
    public final String address;
    /** accounts, logins, profiles, friends and contacts of members */
    public final MemberRoutes members;

    // state
    /** "provider:serial" → member (member_id, nickname, reg_path, anonymous_yn, ci) */
    public final Map<String, Map<String, Object>> accounts = new HashMap<>();
    /** access token → member id */
    public final Map<String, Long> tokens = new HashMap<>();
    /** member id → agreement flags (mobile_service_eula_yn, privacy_eula_yn, ad_terms_agree_yn, ...) */
    public final Map<Long, Map<String, Object>> eula = new HashMap<>();
    public final Map<String, Object> inspection = new HashMap<>();
    /** the game's maintenance banner, null when there is none */
    public Map<String, Object> maintenanceBanner;
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> referrers = new ArrayList<>(), invitations = new ArrayList<>(), events = new ArrayList<>();
    /** what games keep through the generic request: "member id/key" or "app:app id/key" → params */
    public final Map<String, Map<String, String>> gameData = new HashMap<>();
    /** files served at /cdn/NAME (a PNG not held: a solid square, its colour from its name) */
    public final Map<String, byte[]> files = new HashMap<>();
    /** the purchase and push endpoints and what they keep */
    public final PurchasePush purchasePush;

    public PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        inspection.put("open_yn", "N");
        inspection.put("disable_apps", new ArrayList<>());
        inspection.put("non_kill_apps", new ArrayList<>());
        inspection.put("noti_url", address + "/pages/inspection");
        banners.add(banner(1, "HTML", 1, null));
        files.put("hello.txt", "hello from the platform".getBytes(StandardCharsets.UTF_8));
        purchasePush = new PurchasePush(this);
        routes();
        members = new MemberRoutes(this);
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    /** A promotion banner as the server lists it; its page is /pages/banner{id}. */
    public Map<String, Object> banner(long id, String cd, int hideDays, String keyword) {
        Map<String, Object> b = new HashMap<>();
        b.put("app_banner_id", id);
        b.put("app_banner_cd", cd);
        b.put("hide_days", hideDays);
        b.put("title", "banner " + id);
        b.put("html_url", address + "/pages/banner" + id);
        b.put("img_url", address + "/cdn/banner" + id + ".png");
        b.put("link_url", address + "/pages/event" + id);
        b.put("inner_web_yn", "Y");
        b.put("keywords", keyword == null ? new ArrayList<>() : List.of(keyword));
        return b;
    }

    private void routes() {
        route("GET /inspection/status.json", c -> inspection);
        route("GET /apps/{app_id}/maintenance_banner", c -> maintenanceBanner);
        route("GET /apps/{app_id}/banners", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : banners) {
                if (c.param("payload") == null || ((List<?>) b.get("keywords")).contains(c.param("payload"))) out.add(b);
            }
            return out;
        });
        route("POST /eula/3/status", c -> eula(member(c)));
        route("POST /eula/{appId}/agree", c -> {
            Map<String, Object> status = eula(member(c));
            status.put("ad_terms_agree_yn", c.param("ad_terms_agree_yn"));
            status.put("ad_night_agree_yn", c.param("ad_night_agree_yn"));
            status.put("ad_terms_agree_dt", System.currentTimeMillis());
            return true;
        });
        // the terms page: logged out by GET with the app id, logged in by POST with the token
        Route terms = c -> Page.html("<h1>Terms</h1><a href=\"brareno:eula?link=agree&ad_terms_agree=Y&isNight=N\">agree</a>"
                + "<a href=\"" + address + "/pages/privacy\">privacy</a>");
        route("GET /eula/9/game/{app_id}", terms);
        route("POST /eula/9/game", terms);
        route("GET /mobile/policies/terms", c -> Page.html("<h1>Terms of app " + c.param("app_id") + "</h1>"));
        route("GET /members/cert", c -> Page.html("<h1>Certification</h1><a href=\"brareno://cert?close=true&result=OK\">done</a>"));
        // the customer center: the member's inquiries page, closed by the SDK's bridge
        route("GET /customercenter", c -> Page.html("<h1>Customer center of app " + c.param("app_id") + "</h1><p>"
                + (c.param("access_token") == null ? "guest" : "member " + tokens.get(c.param("access_token"))) + ", " + c.param("category") + "</p><button onclick=\"PPAndroidInterface.close()\">close</button>"));
        route("GET /pages/{name}", c -> Page.html("<h1>" + c.vars.get("name") + "</h1>"));
        route("GET /cdn/{name}", c -> {
            String name = c.vars.get("name");
            byte[] body = files.get(name);
            if (body == null && name.endsWith(".png")) body = MediationServer.png(name, null);
            if (body == null) throw new ApiError("9404", "no file");
            return new Page(name.endsWith(".png") ? "image/png" : "application/octet-stream", body);
        });
        route("POST /accounts/extern/{provider}/1/login", this::externLogin);
        route("POST /accounts/extern/{provider}/1/logout", c -> {
            member(c);
            tokens.remove(c.header("access_token"));
            return true;
        });
        route("POST /accounts/extern/{provider}/1/unregister", c -> {
            long id = member(c);
            accounts.values().removeIf(m -> m.get("member_id").equals(id) && c.vars.get("provider").equals(m.get("provider")));
            return true;
        });
        route("POST /accounts/extern/{provider}/1/revoke", c -> {
            long id = member(c);
            for (Map<String, Object> m : accounts.values()) {
                if (m.get("member_id").equals(id)) m.put("revoked_yn", "Y");
            }
            return true;
        });
        route("POST /referrer/save", c -> {
            Map<String, Object> r = new HashMap<>(c.params);
            referrers.add(r);
            return "referrer-" + referrers.size();
        });
        route("POST /contact/invitations/incoming", c -> {
            Map<String, Object> r = new HashMap<>(c.params);
            r.put("member_id", member(c));
            r.put("invitation_id", ids.incrementAndGet());
            invitations.add(r);
            return r;
        });
        route("POST /apps/{app_id}/tracking", c -> events.add(new HashMap<>(c.params)));
        // what a game keeps: the member's own with a token, the app's without one
        Route data = c -> {
            String owner = c.header("access_token") != null ? String.valueOf(member(c)) : "app:" + c.header("app_id");
            String key = owner + "/" + c.vars.get("key");
            if (!"GET".equals(c.exchange.getRequestMethod())) gameData.put(key, new HashMap<>(c.params));
            return gameData.get(key);
        };
        route("GET /game/{key}", data);
        route("POST /game/{key}", data);
    }

    private Object externLogin(Call c) {
        String provider = c.vars.get("provider"), ci = c.param("ci");
        Map<String, Object> member = accounts.get(provider + ":" + c.param("provider_user_srl"));
        boolean newbie = member == null;
        if (newbie) {
            long sameCi = accounts.values().stream().filter(m -> ci != null && ci.equals(m.get("ci"))).count();
            if (sameCi >= CI_LIMIT) throw new ApiError(PERSON_CERT_LIMIT, "cert_limit");
            member = new HashMap<>();
            member.put("member_id", ids.incrementAndGet());
            member.put("nickname", provider + " " + c.param("provider_user_srl"));
            member.put("reg_path", "EXTERN");
            member.put("anonymous_yn", "N");
            member.put("provider", provider);
            member.put("ci", ci);
            accounts.put(provider + ":" + c.param("provider_user_srl"), member);
        }
        if ("Y".equals(member.get("revoked_yn"))) throw new ApiError("1002", "revoked");
        String token = "token-" + ids.incrementAndGet();
        tokens.put(token, (Long) member.get("member_id"));
        Map<String, Object> result = new HashMap<>();
        result.put("access_token", token);
        result.put("member", member);
        result.put("newbie", newbie);
        return result;
    }

    /** The member the access token stands for. */
    public long member(Call c) {
        Long id = tokens.get(c.header("access_token"));
        if (id == null) throw new ApiError(AUTH_ACCESS_TOKEN, "invalid access token");
        return id;
    }

    private Map<String, Object> eula(long member) {
        return eula.computeIfAbsent(member, m -> {
            Map<String, Object> status = new HashMap<>();
            status.put("mobile_service_eula_yn", "N");
            status.put("privacy_eula_yn", "N");
            return status;
        });
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        params(exchange.getRequestURI().getRawQuery(), call.params);
        params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), call.params);
        Route route = find(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), call.vars);
        int status = 200;
        Object answer;
        try {
            if (route == null) throw new ApiError("9404", "no such API");
            Map<String, Object> ok = new HashMap<>();
            Object result = route.answer(call);
            ok.put("result_code", OK);
            ok.put("result", result);
            answer = result instanceof Page ? result : ok;
        } catch (ApiError e) {
            status = "9404".equals(e.code) ? 404 : 200;
            Map<String, Object> error = new HashMap<>();
            error.put("result_code", e.code);
            error.put("result_msg", e.getMessage());
            error.put("error_params", e.params);
            answer = error;
        }
        Page page = answer instanceof Page ? (Page) answer : new Page("application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", page.type);
        exchange.getResponseHeaders().set("Cache-Control", "max-age=600");
        exchange.sendResponseHeaders(status, page.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page.body);
        }
    }

    Route find(String request, Map<String, String> vars) {
        String[] want = request.split("/");
        for (Map.Entry<String, Route> r : routes.entrySet()) {
            String[] have = r.getKey().split("/");
            if (have.length != want.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < have.length && match; i++) {
                if (have[i].startsWith("{") && have[i].endsWith("}") && !want[i].isEmpty()) {
                    found.put(have[i].substring(1, have[i].length() - 1), want[i]);
                } else {
                    match = have[i].equals(want[i]);
                }
            }
            if (match) {
                vars.putAll(found);
                return r.getValue();
            }
        }
        return null;
    }

    private static void params(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
