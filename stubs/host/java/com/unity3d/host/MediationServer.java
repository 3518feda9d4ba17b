package com.unity3d.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad-mediation API server, which is not to be had here: a small HTTP server on 127.0.0.1 that keeps
 * one media (its networks and units) in memory and answers the SDK (com.fendabex.adiscope) from it. Each request
 * carries the media id and secret (HTTP Basic); a wrong one gets 401.
 * <pre>
 * GET  /media                          the networks the media uses (server parameters, load time-out in ms) and the
 *                                      rewarded-video load time-out
 * GET  /units/ID?token=T&amp;userId=U      a unit: its flags, reward and waterfall, with a reward token and a trace id
 *                                      per network for this load
 * POST /rewards                        a reward the app reports; each reward token pays once
 * POST /stats                          a view
 * POST /events/NAME                    an event
 * GET  /offerwall/ID?userId=U          a unit's offerwall: its layout (list on top, ad types, best-ads sections),
 *                                      its offers by ad type, its sponsorships and the reward they pay together
 * GET  /offerwall/ID/history?userId=U  the campaigns the user took part in there, and the ad types that no longer pay
 * POST /offerwall/ID/participations    the user takes part in an offer (itemId): it joins the history; the answer's
 *                                      "url" is the offer's page
 * GET  /images/NAME.png                an offer's image (no credentials): a solid square, its colour from the name
 * </pre>
 * What the app reported is kept in {@link #reports} and printed.
 */
public class MediationServer {
    /** A unit of the media. */
    public static class Unit {
        public boolean active = true;
        public boolean live = true;
        public boolean timeLimited;
        final String rewardUnit;
        final long rewardAmount;
        final List<Map<String, Object>> networks = new ArrayList<>();

        Unit(String rewardUnit, long rewardAmount) {
            this.rewardUnit = rewardUnit;
            this.rewardAmount = rewardAmount;
        }

        /** Adds a network to the waterfall, with its eCPM, whether the app reports the reward and its server parameters (key, value, ...). */
        public Unit network(String name, String ecpm, boolean clientReward, String... serverParameters) {
            Map<String, Object> network = new HashMap<>();
            network.put("name", name);
            network.put("instanceName", name + "_" + (networks.size() + 1));
            network.put("ecpm", ecpm);
            network.put("networkType", false);
            network.put("clientReward", clientReward);
            network.put("serverParameters", pairs(serverParameters));
            networks.add(network);
            return this;
        }
    }

    /** A unit's offerwall: its layout, its offers and sponsorships, and what each user took part in. */
    public static class Offerwall {
        final String rewardUnit;
        public boolean listTop;
        public final List<String> excludedAdTypes = new ArrayList<>();
        public final List<String> installedHistoryTypes = new ArrayList<>();
        public final List<String> agedHistoryTypes = new ArrayList<>();
        final List<Map<String, Object>> types = new ArrayList<>();
        final List<Map<String, Object>> bestAds = new ArrayList<>();
        final List<Map<String, Object>> items = new ArrayList<>();
        final List<Map<String, Object>> sponsorships = new ArrayList<>();
        /** user id → the campaigns the user took part in */
        final Map<String, List<Map<String, Object>>> done = new ConcurrentHashMap<>();

        Offerwall(String rewardUnit) {
            this.rewardUnit = rewardUnit;
        }

        /** The ad types listed (CPI, CPE, CPA, CPS). */
        public Offerwall types(String... names) {
            for (String name : names) {
                types.add(Map.of("name", name));
            }
            return this;
        }

        /** A best-ads section: its ad type and how many offers it shows. */
        public Offerwall best(String name, int exposureCount) {
            bestAds.add(Map.of("name", name, "exposureCount", exposureCount));
            return this;
        }

        /** An offer; a top place priority of 0 or more places it on top. */
        public Offerwall item(int itemId, String adType, String title, String actionDescription, long reward, long priority, long topPlacePriority) {
            Map<String, Object> item = new HashMap<>(Map.of("itemId", itemId, "groupId", itemId, "adType", adType, "title", title,
                    "actionDescription", actionDescription, "reward", reward, "rewardUnit", rewardUnit, "priority", priority));
            item.put("topPlace", topPlacePriority >= 0);
            item.put("topPlacePriority", topPlacePriority);
            items.add(item);
            return this;
        }

        /** A sponsorship (a big banner); hideBigBanner keeps it off the list. */
        public Offerwall sponsorship(int itemId, String adType, String advertiserName, String eventDetail, String paymentCondition, long reward, boolean hideBigBanner) {
            sponsorships.add(new HashMap<>(Map.of("itemId", itemId, "creativesId", itemId * 10, "adType", adType, "advertiserName", advertiserName,
                    "eventDetail", eventDetail, "paymentCondition", paymentCondition, "reward", reward, "rewardUnit", rewardUnit, "hideBigBanner", hideBigBanner)));
            return this;
        }

        /** The user took part in an offer, at attendTime (seconds), with the campaign's valid status (0: it still pays). */
        public Offerwall done(String userId, int itemId, long attendTime, int validStatus) {
            Map<String, Object> campaign = campaign(itemId);
            campaign.put("attendTime", attendTime);
            campaign.put("validStatus", validStatus);
            done.computeIfAbsent(userId, u -> new CopyOnWriteArrayList<>()).add(campaign);
            return this;
        }

        /** An offer as a campaign of the history (a sponsorship's names as its title and text); null if there is none. */
        private Map<String, Object> campaign(int itemId) {
            for (Map<String, Object> item : items) {
                if (item.get("itemId").equals(itemId)) {
                    return new HashMap<>(item);
                }
            }
            for (Map<String, Object> sponsorship : sponsorships) {
                if (sponsorship.get("itemId").equals(itemId)) {
                    return new HashMap<>(Map.of("itemId", itemId, "adType", sponsorship.get("adType"), "title", sponsorship.get("advertiserName"),
                            "actionDescription", sponsorship.get("eventDetail"), "reward", sponsorship.get("reward"), "rewardUnit", rewardUnit,
                            "sponsorshipItem", sponsorship));
                }
            }
            return null;
        }
    }

    private static final Gson gson = new Gson();

    private final String mediaId;
    private final String mediaSecret;
    public int rvLoadTimeoutSecond = 20;
    private final Map<String, Object> networks = new LinkedHashMap<>();
    private final Map<String, Unit> units = new ConcurrentHashMap<>();
    private final Map<String, Offerwall> offerwalls = new ConcurrentHashMap<>();
    private String address;
    /** reward token → user id, unit id */
    private final Map<String, String[]> rewardTokens = new ConcurrentHashMap<>();
    /** what the app reported, a line each: "reward USER UNIT NETWORK AMOUNT REWARD_UNIT", "view UNIT NETWORK", "event NAME {…}" */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public MediationServer(String mediaId, String mediaSecret) {
        this.mediaId = mediaId;
        this.mediaSecret = mediaSecret;
    }

    /** A network the media uses, its load time-out (ms) and its server parameters (key, value, ...). */
    public void network(String name, int networkTimeout, String... serverParameters) {
        Map<String, Object> network = new HashMap<>();
        network.put("networkTimeout", networkTimeout);
        network.put("serverParameters", pairs(serverParameters));
        networks.put(name, network);
    }

    public Unit unit(String id, String rewardUnit, long rewardAmount) {
        Unit unit = new Unit(rewardUnit, rewardAmount);
        units.put(id, unit);
        return unit;
    }

    public Offerwall offerwall(String unitId, String rewardUnit) {
        Offerwall offerwall = new Offerwall(rewardUnit);
        offerwalls.put(unitId, offerwall);
        return offerwall;
    }

    /** Starts on a free port of 127.0.0.1; returns the address the SDK is to be started with. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        return address;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Map<?, ?> in = exchange.getRequestMethod().equals("POST")
                ? gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class) : null;
        String credentials = Base64.getEncoder().encodeToString((mediaId + ":" + mediaSecret).getBytes(StandardCharsets.UTF_8));
        int code = 200;
        Object answer = null;
        String[] offerwall = path.split("/");
        if (path.startsWith("/images/")) {
            image(exchange, path);
            return;
        } else if (!("Basic " + credentials).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
        } else if (path.equals("/media")) {
            answer = Map.of("rvLoadTimeoutSecond", rvLoadTimeoutSecond, "networks", networks);
        } else if (path.startsWith("/units/") && units.containsKey(path.substring(7))) {
            answer = unitInfo(path.substring(7), query.get("userId"));
        } else if (path.equals("/rewards")) {
            code = reward(in);
        } else if (path.equals("/stats")) {
            report("view " + in.get("unitId") + " " + in.get("network"));
        } else if (path.startsWith("/events/")) {
            report("event " + path.substring(8) + " " + gson.toJson(in));
        } else if (offerwall.length > 2 && offerwall[1].equals("offerwall") && offerwalls.containsKey(offerwall[2])) {
            Offerwall o = offerwalls.get(offerwall[2]);
            if (offerwall.length == 3) {
                answer = offerwallInfo(o);
            } else if (offerwall[3].equals("history")) {
                answer = Map.of("campaignDoneList", o.done.getOrDefault(query.get("userId"), List.of()),
                        "installedHistoryTypes", o.installedHistoryTypes, "agedHistoryTypes", o.agedHistoryTypes);
            } else if (offerwall[3].equals("participations") && in != null) {
                answer = participate(o, offerwall[2], String.valueOf(in.get("userId")), ((Number) in.get("itemId")).intValue());
                code = answer == null ? 404 : 200;
            } else {
                code = 404;
            }
        } else {
            code = 404;
        }
        byte[] out = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private Map<String, Object> unitInfo(String id, String userId) {
        Unit unit = units.get(id);
        String token = UUID.randomUUID().toString();
        rewardTokens.put(token, new String[] {userId, id});
        List<Map<String, Object>> waterfall = new ArrayList<>();
        for (Map<String, Object> network : unit.networks) {
            Map<String, Object> meta = new HashMap<>(network);
            meta.put("adiscopeTraceId", UUID.randomUUID().toString());
            waterfall.add(meta);
        }
        Map<String, Object> info = new HashMap<>();
        info.put("xb3TraceId", UUID.randomUUID().toString().replace("-", ""));
        info.put("active", unit.active);
        info.put("live", unit.live);
        info.put("timeLimited", unit.timeLimited);
        info.put("token", token);
        info.put("rewardUnit", unit.rewardUnit);
        info.put("rewardAmount", unit.rewardAmount);
        info.put("networks", waterfall);
        return info;
    }

    private Map<String, Object> offerwallInfo(Offerwall o) {
        Map<String, Object> info = new HashMap<>();
        info.put("offerwallConfig", Map.of("offerwallListTop", o.listTop, "offerwallDefaultConfig", o.types, "bestAdsConfig", o.bestAds));
        info.put("excludedAdTypes", o.excludedAdTypes);
        long total = 0;
        for (String type : new String[] {"CPS", "CPI", "CPE", "CPA"}) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> item : o.items) {
                if (item.get("adType").equals(type)) {
                    item.put("iconUrl", address + "/images/item" + item.get("itemId") + ".png");
                    items.add(item);
                    total += (Long) item.get("reward");
                }
            }
            info.put(type.toLowerCase() + "Items", items);
        }
        for (Map<String, Object> sponsorship : o.sponsorships) {
            sponsorship.put("mainImgUrl", address + "/images/sponsorship" + sponsorship.get("itemId") + ".png");
            total += (Long) sponsorship.get("reward");
        }
        info.put("sponsorshipItems", o.sponsorships);
        info.put("totalReward", total);
        return info;
    }

    /** Adds the offer to the user's history, once, and answers its page. */
    private Map<String, Object> participate(Offerwall o, String unitId, String userId, int itemId) {
        Map<String, Object> campaign = o.campaign(itemId);
        if (campaign == null) {
            return null;
        }
        List<Map<String, Object>> done = o.done.computeIfAbsent(userId, u -> new CopyOnWriteArrayList<>());
        if (done.stream().noneMatch(c -> c.get("itemId").equals(itemId))) {
            campaign.put("attendTime", System.currentTimeMillis() / 1000);
            campaign.put("validStatus", 0);
            done.add(0, campaign);
        }
        report("participation " + userId + " " + unitId + " " + itemId);
        return Map.of("url", "https://example.org/offers/" + itemId + "?user=" + userId);
    }

    /** A solid square PNG, its colour from the image's name. */
    private static void image(HttpExchange exchange, String path) throws IOException {
        byte[] png = png(path, null);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(png);
        }
    }

    /** A PNG: with no text a solid square, its colour from the name; else the text drawn large, dark on light. */
    public static byte[] png(String name, String text) {
        BufferedImage image = new BufferedImage(text == null ? 64 : 32 * text.length(), 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(text == null ? new Color(name.hashCode() & 0xFFFFFF) : Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), 64);
        if (text != null) {
            graphics.setColor(Color.BLACK);
            graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 40));
            graphics.drawString(text, 6, 46);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** Pays the unit's reward to the user its token was given to, once. */
    private int reward(Map<?, ?> in) {
        String[] owner = rewardTokens.get(String.valueOf(in.get("token")));
        if (owner == null || !owner[1].equals(in.get("unitId"))) {
            return 400;
        }
        rewardTokens.remove(String.valueOf(in.get("token")));
        Unit unit = units.get(owner[1]);
        report("reward " + owner[0] + " " + owner[1] + " " + in.get("network") + " " + unit.rewardAmount + " " + unit.rewardUnit);
        return 200;
    }

    private void report(String line) {
        reports.add(line);
        System.out.println("mediation server: " + line);
    }

    private static Map<String, String> pairs(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The media the example script uses: id "media1", secret "secret1", a unit per case. */
    public static MediationServer demo() {
        MediationServer server = new MediationServer("media1", "secret1");
        server.network("fan", 5000, "app_id", "fan-app-1");
        server.network("admob", 5000, "app_id", "ca-app-pub-0000000000000000~1");
        server.network("unityads", 5000, "app_id", "3000001");
        server.network("vungle", 5000, "app_id", "vungle-app-1");
        server.network("tapjoy", 5000, "app_id", "tapjoy-sdk-key-1");
        server.network("mobvista", 5000, "app_id", "118690", "app_key", "mintegral-key-1");
        server.unit("RV_MAIN", "gold", 100)
                .network("fan", "20.0", false, "placement_id", "fan-bidding")
                .network("admob", "12.5", false, "unit_id", "ca-app-pub-0000000000000000/nofill")
                .network("unityads", "8.0", true, "placement_id", "rewardedVideo");
        server.unit("RV_MORE", "ruby", 5)
                .network("vungle", "9.0", false, "placement_id", "VUNGLE-nofill")
                .network("tapjoy", "7.0", true, "placement_id", "tapjoy-nofill")
                .network("mobvista", "6.0", false, "unit_id", "mintegral-unit-1", "placement_id", "mintegral-1", "reward_id", "ruby");
        server.unit("RV_TAPJOY", "coin", 10).network("tapjoy", "5.0", true, "placement_id", "tapjoy-video");
        server.unit("RV_VUNGLE", "coin", 10).network("vungle", "5.0", false, "placement_id", "VUNGLE-video");
        server.unit("RV_OFF", "gold", 1).active = false;
        server.unit("RV_TIME_LIMITED", "gold", 1).timeLimited = true;
        server.unit("RV_EMPTY", "gold", 1);
        long now = System.currentTimeMillis() / 1000;
        server.offerwall("OW_MAIN", "gold").types("CPE", "CPA", "CPS").best("CPI", 3).best("CPA", 1).best("CPS", 1)
                .item(101, "CPI", "Install Card Quest", "Install and open the app", 300, 1, 0)
                .item(102, "CPE", "Card Quest: reach level 10", "Reach level 10 in 7 days", 500, 2, 1)
                .item(103, "CPA", "Poker Club newsletter", "Sign up with your e-mail", 100, 1, 0)
                .item(104, "CPS", "Starter pack", "Buy anything in the shop", 200, 1, -1)
                .item(105, "CPI", "Install Puzzle Town", "Install and open the app", 250, 3, -1)
                .item(106, "CPI", "Install Word Hunt", "Install and open the app", 150, 2, -1)
                .sponsorship(201, "SP_CPS", "Card Shop", "Double gold this week", "A purchase of 5,000 won or more", 400, false)
                .done("user1", 101, now - 600, 0).done("user1", 105, now - 86400, 1).done("user1", 201, now - 86400 * 3, 0);
        return server;
    }
}
