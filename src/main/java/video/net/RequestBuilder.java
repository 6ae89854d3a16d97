/*
 * Runs HTTP POSTs on a cached thread pool and reports each outcome through a ResponseCallback.
 * request sends a URL-encoded form and post a JSON body; both reach execute, which records a
 * RequestContext in running, submits the work and returns the context at once. On the worker, call
 * adds the common params to the query, writes the body and parses a 2xx answer into the callback's
 * type. cancel flags contexts by tag, and deliver turns a flagged context into onFailure.
 */
package video.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import video.json.JsonParser;
import video.log.Logger;

/**
 * HTTP client of the video SDK: POSTs a form or a JSON body with the common params in the query,
 * on a worker thread, and hands the answer read as JSON to a ResponseCallback.
 */
public class RequestBuilder {
    /**
     * Insertion-ordered, so common params keep the order they were added in the query; a repeated
     * key replaces the value but keeps its first place.
     */
    private final Map<String, String> commonParams = new LinkedHashMap<>();
    private final List<RequestContext> running = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonParser parser = new JsonParser();
    private boolean debug;

    public void addCommonParam(String key, String value) {
        commonParams.put(key, value);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public <T> RequestContext request(String url, Map<String, String> params, ResponseCallback<T> callback) {
        return request(null, url, params, null, callback);
    }

    /** POSTs the form; the tag lets cancel stop the request. */
    public <T> RequestContext request(Object tag, String url, Map<String, String> form,
                                      Map<String, String> headers, ResponseCallback<T> callback) {
        return execute(tag, url, "application/x-www-form-urlencoded", encode(form), headers, callback);
    }

    public <T> RequestContext post(String url, Object body, ResponseCallback<T> callback) {
        return execute(null, url, "application/json; charset=utf-8", parser.toJson(body), null, callback);
    }

    /** Cancels the requests started with this tag: their callbacks get onFailure with a cancelled context. */
    public void cancel(Object tag, boolean interrupt) {
        for (RequestContext ctx : running) {
            // Tags match by identity, so cancel needs the very object given to request; a null tag
            // matches every request started without one, including all post calls.
            if (ctx.tag == tag) {
                // The flag is set before the future is cancelled, so a worker that still finishes
                // sees it and deliver reports onFailure.
                ctx.canceled = true;
                ctx.future.cancel(interrupt);
                running.remove(ctx);
            }
        }
    }

    private <T> RequestContext execute(final Object tag, final String url, final String contentType,
                                       final String body, final Map<String, String> headers,
                                       final ResponseCallback<T> callback) {
        final RequestContext ctx = new RequestContext(tag);
        running.add(ctx);
        ctx.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                HttpResponse<T> response = null;
                Throwable error = null;
                try {
                    response = call(url, contentType, body, headers, callback);
                } catch (Throwable t) {
                    error = t;
                }
                // Removed before delivery, so a cancel made inside the callback no longer finds
                // this request.
                running.remove(ctx);
                callback.deliver(ctx, response, error);
            }
        });
        return ctx;
    }

    private <T> HttpResponse<T> call(String url, String contentType, String body,
                                     Map<String, String> headers, ResponseCallback<T> callback) throws IOException {
        // Common params always go in the query, even with a form body: url /a with params k=v
        // becomes /a?k=v, /a?x=1 becomes /a?x=1&k=v, and with no common params a bare ? or & stays
        // at the end.
        String full = url + (url.contains("?") ? "&" : "?") + encode(commonParams);
        if (debug) {
            Logger.debug("videosdk", "POST " + full + " " + body);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Non-2xx bodies are not read; such answers still reach onResponse, with a null body.
            if (code < 200 || code >= 300) {
                return new HttpResponse<>(code, null);
            }
            // Gson parses into the callback subclass's type argument, so each caller gets its own
            // model class from the same client.
            T data = parser.fromJson(read(connection.getInputStream()), callback.type);
            return new HttpResponse<>(code, data);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // Keys and values are URL-encoded as UTF-8, spaces becoming +, and a null
                    // value is sent empty: {a=null, b=x y} yields a=&b=x+y.
                    sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        return sb.toString();
    }
}
