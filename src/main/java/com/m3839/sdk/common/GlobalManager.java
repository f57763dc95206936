/*
 * Process-wide singleton giving one ApiConfig of base URLs and one HttpManager. Callers build a
 * URL by appending a path to a Host's currentHost, then call requestPost with form fields or a
 * JSON object. The request runs on a cached thread pool, and each answer to the listener is posted
 * back to the main looper.
 */
package com.m3839.sdk.common;

import android.os.Handler;
import android.os.Looper;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：接口地址配置与网络请求的入口
 */
public class GlobalManager {

    private final ApiConfig apiConfig = new ApiConfig();
    private final HttpManager httpManager = new HttpManager();

    private static class Holder {
        private static final GlobalManager INSTANCE = new GlobalManager();
    }

    public static GlobalManager getInstance() {
        return Holder.INSTANCE;
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    /**
     * Hosts default to the system properties hykb.sdk3839.host and hykb.hykb.host, else this
     * machine; each ends with a slash, since callers append the path.
     */
    public static class ApiConfig {
        private final Host sdk3839Host = new Host(System.getProperty("hykb.sdk3839.host", "http://localhost:8080/"));
        private final Host hykbHost = new Host(System.getProperty("hykb.hykb.host", "http://localhost:8080/"));

        public Host apiSDK3839Host() {
            return sdk3839Host;
        }

        public Host apiHykbHost() {
            return hykbHost;
        }
    }

    public static class Host {
        /**
         * Public and not final; URLs are built from its value at each call, so a change takes
         * effect on the next request.
         */
        public String currentHost;

        public Host(String currentHost) {
            this.currentHost = currentHost;
        }
    }

    /**
     * POSTs off the main thread and answers on it; a failed connection, a non-2xx status and a
     * JSONException thrown by the listener all reach onResponseError.
     */
    public static class HttpManager {
        /**
         * A cached pool starts threads as needed, so requests made at the same time do not wait
         * for each other.
         */
        private final ExecutorService executor = Executors.newCachedThreadPool();
        /**
         * Listener callbacks are posted through this handler, so they run on the main thread,
         * where views may be touched.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public void requestPost(String url, Map<String, Object> params, Map<String, String> headers,
                                OnHttpRequestListener listener) {
            StringBuilder body = new StringBuilder();
            // Keys and values are URL-encoded and joined as k=v&k=v in the map's iteration order;
            // values pass through String.valueOf, so a null becomes the text null. Example: gameId
            // 7 and seconds 30 become gameId=7&seconds=30.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
            }
            post(url, "application/x-www-form-urlencoded", body.toString(), headers, listener);
        }

        public void requestPost(String url, JSONObject params, OnHttpRequestListener listener) {
            post(url, "application/json", params.toString(), null, listener);
        }

        private void post(String url, String contentType, String body, Map<String, String> headers,
                          OnHttpRequestListener listener) {
            executor.execute(() -> {
                // Stays -1 when the failure happens before a status arrives, so connection errors
                // reach onResponseError with -1.
                int code = -1;
                String resp;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 10 seconds, which ends in the
                    // IOException branch.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Writing the body sends the request, and try-with-resources closes the stream
                    // before the status is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    // Any status outside 200 to 299 is reported with the server's reason phrase,
                    // and the body is not read.
                    if (code < 200 || code >= 300) {
                        answerError(listener, code, connection.getResponseMessage());
                        connection.disconnect();
                        return;
                    }
                    resp = read(connection.getInputStream());
                    connection.disconnect();
                } catch (IOException e) {
                    answerError(listener, code, e.getMessage());
                    return;
                }
                final String response = resp;
                // Success runs on the main thread; a JSONException thrown by the listener becomes
                // onResponseError(-1, message), so parsers may let it propagate. A null listener
                // drops the answer.
                mainHandler.post(() -> {
                    if (listener == null) {
                        return;
                    }
                    try {
                        listener.onResponseSuccess(response);
                    } catch (JSONException e) {
                        listener.onResponseError(-1, e.getMessage());
                    }
                });
            });
        }

        /**
         * Errors also reach the listener on the main thread, never on the worker thread.
         */
        private void answerError(OnHttpRequestListener listener, int code, String msg) {
            if (listener != null) {
                mainHandler.post(() -> listener.onResponseError(code, msg));
            }
        }

        /**
         * Reads the whole body into memory in 4 KB chunks and decodes it as UTF-8, whatever
         * charset the response declares.
         */
        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }

        /**
         * URLEncoder turns spaces into +, as form encoding expects.
         */
        private static String encode(String value) {
            return URLEncoder.encode(value, StandardCharsets.UTF_8);
        }
    }
}
