/*
 * Runs one PPRequest on PPWorkTask's worker: builds the URL from the configured API address and
 * the filled path, sends params as a query for GET or as a form body otherwise, then passes the
 * body to the request's parseResponse and returns its result to the callback. Timeouts become
 * PPTimeoutException, other I/O failures PPNetworkException, and API errors pass through as
 * parseResponse throws them.
 */
package com.brareno.network.task;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.exception.PPTimeoutException;
import com.brareno.base.task.PPWorkTask;
import com.brareno.base.util.PPStreamUtil;
import com.brareno.network.exception.PPNetworkException;
import com.brareno.network.model.HttpMethod;
import com.brareno.network.request.PPRequest;
import com.brareno.network.util.PPUriUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a PPRequest to the configured API server and reads its JsonResult.
 */
public class PPNetworkTask<T> extends PPWorkTask<PPRequest<?>, T> {

    /**
     * Applied separately to connecting and to each read.
     */
    private static final int TIMEOUT_MILLIS = 15_000;

    public PPNetworkTask(PPCallback<T> callback) {
        super(callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T doWork(PPRequest<?> request) throws PPException {
        Map<String, Object> headers = request.getHeaders();
        // Every non-null param is encoded, including those already used to fill {name}
        // placeholders in the path.
        String query = PPUriUtil.appendUrlParam(request.getParamMap());
        boolean get = request.getHttpMethod() == HttpMethod.GET;
        String url = PPUriUtil.makeApiUrl(request.getApiPath());
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(get && !query.isEmpty() ? url + "?" + query : url).openConnection();
            c.setRequestMethod(request.getHttpMethod().name());
            c.setConnectTimeout(TIMEOUT_MILLIS);
            c.setReadTimeout(TIMEOUT_MILLIS);
            c.setUseCaches(request.isUseCaches());
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                if (header.getValue() != null) c.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            if (!get) {
                c.setDoOutput(true);
                // Set after the request's own headers, so it replaces any Content-Type they carry.
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // The body of an error status is still read, so the server's JSON error becomes a
            // PPApiException; a missing error stream turns into PPNetworkException.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            if (in == null) throw new IOException("HTTP " + c.getResponseCode());
            return (T) request.parseResponse(PPStreamUtil.readStreamToString(in));
        } catch (SocketTimeoutException e) {
            throw new PPTimeoutException(e.toString());
        } catch (IOException e) {
            throw new PPNetworkException(e);
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
