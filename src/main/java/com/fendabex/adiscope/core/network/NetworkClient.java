/*
 * Each service method only builds an Executor from a method, a path under AdiscopeCore's apiUrl,
 * headers and an optional body; nothing is sent until the dispatcher runs it. request reads
 * AdiscopeCore on every call, so AdiscopeCore.initialize must come first, or the URL starts with
 * "null" and the credentials are "null:null". The mediation API and the bid service share that
 * base address and header.
 */
package com.fendabex.adiscope.core.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.fendabex.adiscope.core.AdiscopeCore;
import com.fendabex.adiscope.core.model.BidInfo;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallInfo;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The mediation API and the bid service, over HTTP at the address AdiscopeCore was started with. Each request
 * carries the media id and secret (HTTP Basic); the dispatcher runs requests off the main thread and answers on it.
 */
public class NetworkClient {
    /**
     * Stateless holders shared by all callers.
     */
    private static final ApiService apiService = new ApiService();
    private static final BidService bidService = new BidService();
    private static final Dispatcher dispatcher = new Dispatcher();

    public static ApiService getApiService() {
        return apiService;
    }

    public static BidService getBidService() {
        return bidService;
    }

    public static Dispatcher getDispatcher() {
        return dispatcher;
    }

    private static <T> Executor<T> request(String method, String path, Object body, Type type) {
        AdiscopeCore core = AdiscopeCore.getInstance();
        // Media id "m" and secret "s" give "m:s", sent Base64-encoded after "Basic ".
        String credentials = core.getMediaId() + ":" + core.getMediaSecret();
        Map<String, String> headers = new HashMap<>();
        // NO_WRAP keeps the encoded value on one line; a line break would split the header.
        headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return new Executor<>(method, core.getApiUrl() + path, headers, body, type);
    }

    private static String encode(String value) {
        try {
            // Null becomes the empty string, so the parameter is still sent, just empty;
            // URLEncoder form-encodes, turning a space into "+".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this is not reached; the catch
            // only meets the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The four fields shared by the reward and stats bodies.
     */
    private static Map<String, String> fields(String unitId, String network, String instanceName, String adiscopeToken) {
        Map<String, String> body = new HashMap<>();
        body.put("unitId", unitId);
        body.put("network", network);
        body.put("instanceName", instanceName);
        body.put("token", adiscopeToken);
        return body;
    }

    public static class ApiService {
        public Executor<MediaInfo> queryMediaInfo() {
            return request("GET", "/media", null, MediaInfo.class);
        }

        public Executor<UnitInfo> queryUnitInfo(String unitId, Map<String, String> parameter, String adiscopeToken) {
            // unitId "u 1", token "t" and {userId=x} give "/units/u+1?token=t&userId=x".
            StringBuilder path = new StringBuilder("/units/").append(encode(unitId)).append("?token=").append(encode(adiscopeToken));
            // Extra parameters follow in the map's iteration order, which a HashMap leaves
            // unspecified.
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                path.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
            return request("GET", path.toString(), null, UnitInfo.class);
        }

        /**
         * A reward the app reports itself, with the unit's reward token and the trace id of the network shown.
         */
        public Executor<Void> requestVideoReward(String unitId, String network, String instanceName, String adiscopeToken, String adiscopeTraceId) {
            Map<String, String> body = fields(unitId, network, instanceName, adiscopeToken);
            body.put("adiscopeTraceId", adiscopeTraceId);
            return request("POST", "/rewards", body, Void.class);
        }

        public Executor<Void> postVideoStats(String unitId, String network, String instanceName, String adiscopeToken) {
            return request("POST", "/stats", fields(unitId, network, instanceName, adiscopeToken), Void.class);
        }

        public Executor<Void> sendEvent(String name, Map<String, Object> params) {
            // The name is escaped as one path segment, and the map goes as the body.
            return request("POST", "/events/" + encode(name), params, Void.class);
        }

        /**
         * A unit's offerwall, as the user is to see it.
         */
        public Executor<OfferwallInfo> queryOfferwall(String unitId, String userId) {
            return request("GET", "/offerwall/" + encode(unitId) + "?userId=" + encode(userId), null, OfferwallInfo.class);
        }

        public Executor<OfferwallInfo.History> queryCampaignHistory(String unitId, String userId) {
            return request("GET", "/offerwall/" + encode(unitId) + "/history?userId=" + encode(userId), null, OfferwallInfo.History.class);
        }

        /**
         * The user takes part in an offer; the answer's "url" is the page where the offer is done.
         */
        public Executor<Map<String, String>> participate(String unitId, String userId, int itemId) {
            Map<String, Object> body = new HashMap<>();
            body.put("userId", userId);
            // itemId is boxed into the body as an Integer.
            body.put("itemId", itemId);
            // The raw Map.class is the only type a class literal can name here; the answer is used
            // as a Map<String, String>.
            return request("POST", "/offerwall/" + encode(unitId) + "/participations", body, Map.class);
        }
    }

    public static class BidService {
        public Executor<BidInfo> queryBid(Map<String, String> bidRequestData) {
            // Goes to the same base address and credentials as the mediation API, at "/bids".
            return request("POST", "/bids", bidRequestData, BidInfo.class);
        }
    }

    public static class Dispatcher {
        /**
         * Cached pool: threads are made on demand and reused; daemon threads don't keep the
         * process alive.
         */
        private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "adiscope-network");
            thread.setDaemon(true);
            return thread;
        });

        public <T> void enqueue(final Executor<T> call, final Callback<T> callback) {
            pool.execute(() -> {
                Runnable answer;
                try {
                    // The blocking request runs on a pool thread, off the main thread.
                    Response<T> response = call.execute();
                    answer = () -> callback.onResponse(call, response);
                } catch (Throwable t) {
                    answer = () -> callback.onFailure(call, t);
                }
                // Either answer is posted to the main looper, so callbacks run on the main thread,
                // exactly one of them per enqueue.
                new Handler(Looper.getMainLooper()).post(answer);
            });
        }
    }
}
