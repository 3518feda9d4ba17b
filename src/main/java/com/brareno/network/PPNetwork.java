package com.brareno.network;

import com.brareno.base.callback.PPCallback;
import com.brareno.network.model.PPApiServer;
import com.brareno.network.request.PPRequest;
import com.brareno.network.task.PPNetworkTask;

/**
 * API 서버 통신. The server and its address are settings (PPConfig: "api_server", "api_url", "web_url").
 */
public class PPNetwork {

    private static PPApiServer apiServer = PPApiServer.REAL;
    private static String apiUrl;
    private static String webUrl;

    private PPNetwork() {
    }

    public static void setApiServer(PPApiServer server, String apiAddress, String webAddress) {
        apiServer = server;
        apiUrl = apiAddress;
        webUrl = webAddress == null ? apiAddress : webAddress;
    }

    public static PPApiServer getApiServer() {
        return apiServer;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static String getWebUrl() {
        return webUrl;
    }

    /**
     * Runs the request in the background; the callback gets the result of its JsonResult, or the error.
     */
    public static <T> PPNetworkTask<T> requestCallback(PPRequest<?> request, PPCallback<T> callback) {
        PPNetworkTask<T> task = new PPNetworkTask<>(callback);
        task.execute(request);
        return task;
    }
}
