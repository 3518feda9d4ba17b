/*
 * Builds full API and web URLs from PPNetwork's configured addresses, and encodes or parses URL
 * query strings as UTF-8 key=value pairs joined by '&'.
 */
package com.brareno.network.util;

import com.brareno.network.PPNetwork;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PPUriUtil {

    private PPUriUtil() {
    }

    public static String makeApiUrl(String path) {
        // Plain concatenation, so the path keeps its leading '/', and a null address gives "null"
        // before the path.
        return PPNetwork.getApiUrl() + path;
    }

    public static String makeWebUrl(String path) {
        return PPNetwork.getWebUrl() + path;
    }

    /**
     * "a=1&b=x%20y", null values left out
     */
    public static String appendUrlParam(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                if (param.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static Map<String, String> parseUrlParams(String url) {
        // also for opaque links such as "brareno:eula?link=agree", whose query Uri does not give
        Map<String, String> params = new HashMap<>();
        // Takes everything after the first '?' up to any '#'; for "brareno:eula?link=agree#top"
        // this gives "link=agree".
        String query = url.substring(url.indexOf('?') + 1).replaceFirst("#.*", "");
        try {
            // Without '?' there are no params; pairs lacking '=' or with an empty name are
            // skipped, and a repeated name keeps its last value.
            for (String pair : url.contains("?") ? query.split("&") : new String[0]) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
