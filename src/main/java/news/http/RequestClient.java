package news.http;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import news.json.JsonParser;
import news.log.Logger;
import news.network.AsyncHttpClient;

/**
 * The news SDK's HTTP client: headers kept for every request, GET with params and POST of a body
 * on the AsyncHttpClient pool, answers to a typed ResponseCallback.
 */
public class RequestClient extends AsyncHttpClient {
    /**
     * On by default: every sent URL goes to the debug log until setLogging(false).
     */
    private boolean logging = true;

    public void addHeader(String name, String value) {
        // A single header goes through the same path as a map of shared headers.
        addHeaders(Collections.singletonMap(name, value));
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public <T> void request(String url, RequestParams params, ResponseCallback<T> callback) {
        // A GET with no headers of its own and no body.
        send("GET", url, params, null, null, null, callback);
    }

    public <T> void getAbsolute(String url, RequestParams params, ResponseCallback<T> callback) {
        // The same as request; the url is used as given.
        request(url, params, callback);
    }

    public <T> void postBody(String url, Object body, ResponseCallback<T> callback) {
        // The body object is turned into JSON and encoded as UTF-8; send then decodes those bytes
        // back into a String.
        send("POST", url, null, null, new JsonParser().toJson(body).getBytes(StandardCharsets.UTF_8), null, callback);
    }

    /**
     * A null method means POST when there is a body, else GET. The headers join the shared ones.
     * The transport sends every body as JSON, so contentType is not applied.
     */
    public <T> void send(String method, String url, RequestParams params, Map<String, String> headers,
                         byte[] body, String contentType, ResponseCallback<T> callback) {
        // Params are appended to the url. callback.bind makes the request the callback later gets
        // back.
        Request request = callback.bind(new Request(params == null ? url : params.appendTo(url), headers,
                body == null ? null : new String(body, StandardCharsets.UTF_8)));
        if (logging) {
            // Logs the whole url, appended params included.
            Logger.logDebug("newssdk", request.getUrl());
        }
        // With a method given, only exactly "GET" sends a GET; any other name, "get" included,
        // sends a POST. With a null method, no body means GET.
        if (method == null ? body == null : "GET".equals(method)) {
            get(request, callback);
        } else {
            post(request, callback);
        }
    }
}
