/*
 * Sends one blocking HTTP request on the calling thread with HttpURLConnection, so it must run off
 * Android's main thread. The body, if any, is serialized to JSON with a shared Gson. The response
 * is parsed into the declared type only for 2xx codes, and the status code and value are returned
 * together.
 */
package com.fendabex.adiscope.util.nrest;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP request, made when executed: a JSON body goes out, a 2xx answer's JSON body comes back as T (none for
 * Void).
 */
public class Executor<T> {
    private static final Gson GSON = new Gson();

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Object body;
    private final Type type;

    public Executor(String method, String url, Map<String, String> headers, Object body, Type type) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.type = type;
    }

    public Response<T> execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connecting and reading each give up after 10 seconds with an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // headers must not be null, and an empty map sends none.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                // This is set after the caller's headers, so it replaces any Content-Type they
                // gave.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            T value = null;
            // Non-2xx codes and Void requests leave value null and skip reading the body, so a 404
            // returns Response(404, null).
            if (code >= 200 && code < 300 && type != Void.class) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                    value = GSON.fromJson(text.toString("UTF-8"), type);
                }
            }
            return new Response<>(code, value);
        } finally {
            // This runs even when writing or reading throws, releasing the connection.
            connection.disconnect();
        }
    }
}
