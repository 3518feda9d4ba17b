package com.brareno.server;

import com.brareno.server.PlatformServer.ApiError;
import com.brareno.server.PlatformServer.Call;
import com.brareno.server.PlatformServer.Page;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The platform server stand-in's purchase and push endpoints (part of {@link PlatformServer}), in memory. A purchase
 * is checked (the product, the member's person certification and pay limit), gets a payment with a payload, and is
 * verified against what the store itself recorded of the order. Push: the allow flag, the device token, its topics
 * (as FCM tells them) and the reward of a reward push.
 */
public class PurchasePush {
    public static final String NEED_PERSON_CERT = "1101", PAY_LIMIT_EXCEED = "1201", NO_PRODUCT = "1202", NO_PAYMENT = "1203",
            REWARD_GIVEN = "1301";

    private final PlatformServer server;
    /** store in-app id → product_type ("consumable", "subscription"), price (won) */
    public final Map<String, Map<String, Object>> products = new HashMap<>();
    /** what a member may pay (won) */
    public long payLimit = 500_000;
    /** member → what the member paid */
    public final Map<Long, Long> paid = new HashMap<>();
    /** payload → payment (pay_id, member_id, product, product_type, price, pay_dt, verified, finished) */
    public final Map<String, Map<String, Object>> payments = new HashMap<>();
    /**
     * purchase token → what the store (Google Play, ONE store) recorded of a paid order: order_id, product_id, payload
     * (the account id or developer payload it carries), canceled. The server asks the store by token, as it would
     * through the store's server API. The stand-in stores take no payment: only tests record orders here.
     */
    public final Map<String, Map<String, Object>> storeOrders = new HashMap<>();
    /** member → remote push allowed */
    public final Map<Long, Boolean> pushAllow = new HashMap<>();
    /** member → device token */
    public final Map<Long, String> pushTokens = new HashMap<>();
    /** "member/push id" → reward info given */
    public final Map<String, String> rewards = new HashMap<>();

    PurchasePush(PlatformServer server) {
        this.server = server;
        product("gold100", "consumable", 1_100);
        product("gold_max", "consumable", 990_000);
        product("vip_month", "subscription", 5_500);
        server.route("POST /market/v3/sid/{storeInAppId}/possible", c -> possible(c, true));
        server.route("POST /market/v3/sid/{storeInAppId}/possible/kakao", c -> possible(c, false));
        server.route("GET /market/v3/cert", c -> {
            // the certification page: the person certifies at once and gets a CI
            long member = server.tokens.getOrDefault(c.param("access_token"), -1L);
            server.accounts.values().stream().filter(m -> m.get("member_id").equals(member)).forEach(m -> m.put("ci", "ci-cert-" + member));
            return Page.html("<h1>Certified</h1><a href=\"brareno://cert?close=true&result=OK\">done</a>");
        });
        server.route("POST /market/v3/sid/{storeInAppId}/payload", this::payload);
        server.route("POST /onestore/v2/sid/{storeInAppId}/payload", this::payload);
        server.route("POST /market/v3/verify", c -> {
            long member = server.member(c);
            List<Object> out = new ArrayList<>();
            for (JsonElement order : JsonParser.parseString(c.param("signedData")).getAsJsonObject().getAsJsonArray("orders")) {
                JsonObject data = JsonParser.parseString(order.getAsJsonObject().get("signedData").getAsString()).getAsJsonObject();
                out.add(verify(member, data.get("purchaseToken").getAsString(), data.get("productId").getAsString(), data.get("orderId").getAsString()));
            }
            return out;
        });
        server.route("POST /onestore/v2/verify", c -> {
            long member = server.member(c);
            List<Object> out = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(c.param("signed_data")).getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject receipt = JsonParser.parseString(entry.has("receipt") ? entry.get("receipt").getAsString() : "{}").getAsJsonObject();
                String token = receipt.has("purchaseToken") ? receipt.get("purchaseToken").getAsString() : "";
                String txId = entry.has("tx_id") ? entry.get("tx_id").getAsString() : "";
                out.add(verify(member, token, entry.get("inapp_id").getAsString(), txId));
            }
            return out;
        });
        server.route("POST /market/v3/finish", c -> {
            long member = server.member(c);
            Map<String, Object> payment = payments.values().stream()
                    .filter(p -> p.get("pay_id").equals(c.param("pay_id")) && p.get("member_id").equals(member)).findFirst()
                    .orElseThrow(() -> new ApiError(NO_PAYMENT, "no such payment"));
            payment.put("finished", true);
            return true;
        });
        server.route("POST /gcm/{app_id}/setAllow", c -> {
            pushAllow.put(server.member(c), Boolean.parseBoolean(c.param("allow")));
            return true;
        });
        server.route("POST /c2dm/{app_id}/register/2", c -> {
            long member = server.member(c);
            pushTokens.put(member, c.param("device_token"));
            Map<String, Object> result = new HashMap<>();
            result.put("register", true);
            result.put("c2dm_notification_yn", pushAllow.getOrDefault(member, true) ? "Y" : "N");
            return result;
        });
        server.route("GET /fcm/topic/IID/2", c -> {
            List<Object> out = new ArrayList<>();
            FirebaseMessaging.topics(pushTokens.get(server.member(c))).forEach((topic, day) -> out.add(Map.of("topic", topic, "add_dt", day)));
            return out;
        });
        server.route("POST /push/reward/{push_id}", c -> {
            String key = server.member(c) + "/" + c.vars.get("push_id");
            if (rewards.containsKey(key)) throw new ApiError(REWARD_GIVEN, "reward already given");
            rewards.put(key, c.param("reward_info"));
            return c.param("reward_info");
        });
    }

    public void product(String id, String type, long price) {
        Map<String, Object> p = new HashMap<>();
        p.put("product_type", type);
        p.put("price", price);
        products.put(id, p);
    }

    private Map<String, Object> product(Call c) {
        Map<String, Object> product = products.get(c.vars.get("storeInAppId"));
        if (product == null) throw new ApiError(NO_PRODUCT, "no such product");
        return product;
    }

    /** Whether the member may buy the product: certified (the account has a CI; not asked for Kakao) and within the limit. */
    private Object possible(Call c, boolean cert) {
        long member = server.member(c);
        Map<String, Object> product = product(c);
        boolean certified = server.accounts.values().stream().anyMatch(m -> m.get("member_id").equals(member) && m.get("ci") != null);
        if (cert && !certified) {
            ApiError e = new ApiError(NEED_PERSON_CERT, "person certification needed");
            e.params.put("product_type", product.get("product_type"));
            e.params.put("cert_url", server.address + "/market/v3/cert");
            throw e;
        }
        long remaining = payLimit - paid.getOrDefault(member, 0L);
        if ((Long) product.get("price") > remaining) {
            ApiError e = new ApiError(PAY_LIMIT_EXCEED, "pay limit exceeded");
            e.params.put("product_type", product.get("product_type"));
            e.params.put("pay_limit", String.valueOf(payLimit));
            e.params.put("remaining_limit", String.valueOf(remaining));
            throw e;
        }
        return Map.of("product_type", product.get("product_type"));
    }

    /** Opens a payment for the product; its payload is what the store order is to carry. */
    private Object payload(Call c) {
        Map<String, Object> product = product(c);
        Map<String, Object> payment = new HashMap<>();
        String payId = "pay-" + (payments.size() + 1);
        payment.put("pay_id", payId);
        payment.put("member_id", server.member(c));
        payment.put("product", c.vars.get("storeInAppId"));
        payment.put("product_type", product.get("product_type"));
        payment.put("price", product.get("price"));
        payment.put("pay_dt", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        payment.put("user_payload", c.param("userPayload"));
        String payload = "payload-" + payId + "-" + c.param("tid");
        payments.put(payload, payment);
        Map<String, Object> request = new HashMap<>();
        request.put("pay_id", payId);
        request.put("inapp_id", payment.get("product"));
        request.put("payload", payload);
        request.put("use_type", payment.get("product_type"));
        request.put("pay_dt", payment.get("pay_dt"));
        return request;
    }

    /** One order, checked against the store's record and the payment it carries. */
    private Map<String, Object> verify(long member, String token, String productId, String orderId) {
        Map<String, Object> order = storeOrders.get(token);
        Map<String, Object> payment = order == null ? null : payments.get(order.get("payload"));
        Map<String, Object> r = new HashMap<>();
        r.put("product_id", productId);
        r.put("google_purchase_token", token);
        r.put("result", false);
        if (payment == null || !productId.equals(order.get("product_id")) || !productId.equals(payment.get("product"))
                || !orderId.equals(order.get("order_id"))) {
            return r;
        }
        r.put("pay_id", payment.get("pay_id"));
        r.put("product_type", payment.get("product_type"));
        if (!payment.get("member_id").equals(member)) {
            r.put("wrong_member", payment.get("member_id"));
            return r;
        }
        r.put("result", true);
        r.put("canceled", Boolean.TRUE.equals(order.get("canceled")));
        r.put("is_effected", payment.containsKey("verified"));
        if (payment.put("verified", true) == null) {
            paid.merge(member, (Long) payment.get("price"), Long::sum);
        }
        return r;
    }
}
