/*
 * Drives the platform android.net.http.HttpResponseCache entirely through reflection and uses it
 * to fetch URLs for Unity on a background thread. The static open, close, flush and delete methods
 * act on the process-wide installed cache, which each one finds through getInstalledCache. Cache
 * hits need open to have run first. queryData builds a Task, starts it on the UI thread and, when
 * it finishes, notifies a Unity object through UnitySendMessage, passing the caller's key rather
 * than the data. Status, bytes and the cached flag are read from the returned Task once isBusy
 * turns false.
 */
package com.brareno.unity3d;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 *  HTTP response cache, installed and used through reflection
 */
public class CachedWWW {
    public static final String TAG = "CachedWWW";
    public static final String CACHE_RESPONSE_NAME = "java.net.CacheResponse";
    public static final String HTTP_CACHE_NAME = "android.net.http.HttpResponseCache";
    public static final String CACHE_CONTROL = "Cache-Control";

    private static final PPLogger logger = PPLoggerFactory.getLogger(CachedWWW.class);

    /**
     * Starts recording HTTP responses in {@code directory}
     * @param context
     * @param size
     * @return true on success
     */
    public static synchronized boolean open(Context context, long size) {
        // Any reflective failure, including the class not being found, is printed and reported as
        // false instead of being thrown.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                // disable keep-alive on old platforms
                System.setProperty("http.keepAlive", "false");
            }

            // The cache lives in a CachedWWW subfolder of the application's cache directory.
            Context app = context.getApplicationContext();
            File cacheDir = new File(app.getCacheDir(), "CachedWWW");
            // install is static, which is why the receiver is null. size is passed straight
            // through as the maximum cache size in bytes.
            Class.forName(HTTP_CACHE_NAME).getMethod("install", File.class, long.class).invoke(null, cacheDir, size);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts recording HTTP responses in {@code cache}
     * @param context
     * @return true on success
     */
    public static synchronized boolean open(Context context) {
        // The default size is 10 * 1024 * 1024 = 10485760 bytes.
        return open(context, 10 * 1024 * 1024);
    }

    /**
     * Stops recording HTTP responses and closes open connections
     */
    public static synchronized void close() {
        try {
            // With no installed cache, getInstalledCache returns null and close has no effect.
            // flush and delete below follow the same pattern.
            Object installedHttpCache = getInstalledCache();
            if (installedHttpCache != null) {
                Class.forName(HTTP_CACHE_NAME).getMethod("close").invoke(installedHttpCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves up any new HTTP response data to disk
     */
    public static synchronized void flush() {
        try {
            Object installedHttpCache = getInstalledCache();
            if (installedHttpCache != null) {
                Class.forName(HTTP_CACHE_NAME).getMethod("flush").invoke(installedHttpCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uninstalls the response cache, deletes all of its data
     */
    public static synchronized void delete() {
        try {
            Object installedHttpCache = getInstalledCache();
            if (installedHttpCache != null) {
                Class.forName(HTTP_CACHE_NAME).getMethod("delete").invoke(installedHttpCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the static getInstalled. A null result means either that no cache is installed or that
     * the reflective call failed, and callers treat both cases the same.
     */
    private static Object getInstalledCache() {
        Object cache = null;
        try {
            cache = Class.forName(HTTP_CACHE_NAME).getMethod("getInstalled").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    /**
     * Called from the Task's onPostExecute or onCancelled, so it runs once a Result exists for
     * success, error or cancellation alike.
     */
    public static abstract class OnComplete {
        public abstract void onComplete(Result r);
    }

    /**
     * No extra headers, and the cache lookup is enabled.
     */
    public Task queryData(Activity activity, final String objectName, final String methodName, final String key, final String urlString) {
        return queryData(activity, objectName, methodName, key, urlString, null, false);
    }

    public Task queryData(Activity activity, final String objectName, final String methodName, final String key, final String urlString, final boolean ignoreCache) {
        return queryData(activity, objectName, methodName, key, urlString, null, ignoreCache);
    }

    public Task queryData(Activity activity, final String objectName, final String methodName, final String key, final String urlString, final Map<String, String> reqHeaders, final boolean ignoreCache) {
        // The completion handler sends only the caller's key to the named Unity object and method.
        // The bytes stay in the Task, which is reachable through the returned reference.
        final Task task = createTask(urlString, reqHeaders, ignoreCache,
            new OnComplete() {
                @Override
                public void onComplete(Result result) {
                    UnityPlayer.UnitySendMessage(objectName, methodName, key);
                }
            });
        // AsyncTask.execute must be invoked on the UI thread, so it is posted there. The Task is
        // returned at once and reports isBusy until it completes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
        return task;
    }

    private Task createTask(final String urlString, final Map<String, String> reqHeaders, final boolean ignoreCache, final OnComplete onComplete) {
        return new Task() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected Result doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread. Every failure becomes a Result instead of
                // being thrown, so onPostExecute always receives one.
                try {
                    URL url = new URL(urlString);
                    byte[] data = null;
                    boolean cached = false;
                    HttpURLConnection c = (HttpURLConnection)url.openConnection();
                    // Lets the connection consult and fill the installed response cache.
                    c.setUseCaches(true);

                    if (reqHeaders != null) {
                        for(Map.Entry<String, String> en : reqHeaders.entrySet()) {
                            c.addRequestProperty(en.getKey(), en.getValue());
                        }
                    }

                    // 30*24*60*60 = 2592000 seconds. setRequestProperty replaces any Cache-Control
                    // added from reqHeaders. The header is set before the lookup, so getCachedData
                    // sees it among the request properties.
                    c.setRequestProperty(CACHE_CONTROL, "max-stale=" + 30*24*60*60); // tolerate 30-days stale

                    // When ignoreCache is false, a cache hit is returned without reading from the
                    // connection. A URI conversion failure just leaves data null, which falls
                    // through to the network read.
                    if (!ignoreCache) {
                        // look up the installed cache (null when not cached)
                        try {
                            data = getCachedData(url.toURI(), "GET", c.getRequestProperties());
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // fall back to network request if not cached
                    if (data != null) {
                        cached = true;
                    } else {
                        // Only the ignoreCache path swaps max-stale for no-cache. A plain cache
                        // miss keeps the max-stale header.
                        if (ignoreCache) {
                            // force no-cache
                            c.setRequestProperty(CACHE_CONTROL, "no-cache");
                        }
                        data = readResponseBody(c); // and cache
                    }
                    return new Result(data, cached);
                } catch (HttpException e) {
                    // HttpException is caught first, so new Result(e) picks the HttpException
                    // constructor and keeps the real status. The generic handler reports 502.
                    e.printStackTrace();
                    return new Result(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                // mResult is set before the callback runs, so isBusy is already false and the data
                // is readable inside onComplete.
                mResult = result;
                onComplete.onComplete(result);
            }

            @Override
            protected void onCancelled(Result result) {
                // A cancelled task gets a Result with only the message set: code 0, data null and
                // cached false.
                mResult = new Result("Cancelled");
                onComplete.onComplete(mResult);
            }
        };
    }

    /**
     * Outcome of one fetch. The constructor used decides the code and the message.
     */
    private static class Result {
        public Exception error;
        public int code;
        public String message;
        public byte[] data;
        public boolean cached;

        public Result(Exception error) {
            this.error = error;
            // Any failure without an HTTP status, such as a malformed URL or a read error, is
            // reported as 502 with the exception text appended.
            this.code = 502;
            this.message = "Bad gateway - " + error.getMessage();
        }
        public Result(HttpException error) {
            this.error = error;
            this.code = error.code;
            this.message = error.message;
        }
        /**
         * The code is fixed at 200 for every successful read, whether the bytes came from the
         * cache or the network.
         */
        public Result(byte[] data, boolean cached) {
            this.data = data;
            this.cached = cached;
            this.code = 200;
            this.message = "OK";
        }
        public Result(String msg) {
            this.message = msg;
        }
    }

    /**
     * Carries the HTTP status and reason phrase of a failed response, wrapping the IOException
     * that the body read threw.
     */
    public static class HttpException extends IOException {
        private static final long serialVersionUID = 1L;

        public int code;
        public String message;

        HttpException(IOException error, int code, String message) {
            super(error);
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Before mResult is set, every getter returns a neutral value: null, false, 0 or an empty
     * string.
     */
    public static abstract class Task extends AsyncTask<Void, Void, Result> {
        protected Result mResult;

        /**
         * True until onPostExecute or onCancelled assigns mResult.
         */
        public boolean isBusy() {
            return mResult == null;
        }

        /**
         * Also null after an error or a cancellation, because only the success constructor sets
         * data.
         */
        public byte[] getData() {
            return mResult != null? mResult.data : null;
        }

        public boolean hasData() {
            return getData() != null;
        }

        public boolean isCached() {
            return mResult != null? mResult.cached : false;
        }

        public int getStatusCode() {
            return mResult != null? mResult.code : 0;
        }

        public String getMessage() {
            return mResult != null ? mResult.message : "";
        }
    }

    /**
     * Queries the installed cache directly through its get method, which yields a CacheResponse or
     * null. Only the body is read, and the cached headers are not used.
     */
    private byte [] getCachedData(URI uri, String method, Map<String, List<String>> requestHeaders) throws IOException {
        byte[] response = null;
        Object installedCache = getInstalledCache();
        if (installedCache != null) {
            try {
                Object cacheResponse = Class.forName(HTTP_CACHE_NAME)
                        .getMethod("get", URI.class, String.class, Map.class)
                        .invoke(installedCache, uri, method, requestHeaders);
                if (cacheResponse != null) {
                    // getBody is looked up on java.net.CacheResponse rather than on the concrete
                    // class of the returned object.
                    InputStream body = (InputStream) Class.forName(CACHE_RESPONSE_NAME).getMethod("getBody").invoke(cacheResponse);
                    response = streamToByteArray(body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Turns a failed read into HttpException when the connection reports a status, so the task can
     * tell HTTP errors apart from other failures.
     */
    private static byte[] readResponseBody(HttpURLConnection connection) throws IOException {
        byte[] byteArray = null;
        try {
            byteArray = streamToByteArray(connection.getInputStream());
        } catch (IOException e) {
            int statusCode = connection.getResponseCode();
            String message = connection.getResponseMessage();
            // Only a zero status skips the wrapping, and then the original IOException is rethrown
            // unchanged.
            if (statusCode != 0) {
                throw new HttpException(e, statusCode, message);
            }
            throw e;
        }
        return byteArray;
    }

    /**
     * Reads the whole stream into memory in 4096-byte steps and closes it even when a read fails.
     * A null stream yields null.
     */
    private static byte[] streamToByteArray (InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        }
        try {
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            // read returns -1 at the end of the stream. Each pass copies exactly the n bytes just
            // read.
            for (int n = 0; (n = stream.read(buffer)) != -1;) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore close failure
            }
        }
    }
}
