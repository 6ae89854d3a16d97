/*
 * Performs one blocking HTTP request with HttpURLConnection and reports its stages to a
 * ResponseCallback. execute opens the connection, signals start, and for a POST writes the body as
 * UTF-8 JSON. It then lets the callback read the response. Any exception goes to sendError, and
 * the connection is then closed and finish is signaled. Headers added through addHeaders build up
 * in one shared map, which is applied to every connection opened afterwards.
 */
package news.network;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpTransport {
    /**
     * The connect timeout and the read timeout are ten seconds each.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private boolean followRedirects = true;
    /**
     * Insertion-ordered and wrapped for synchronized access. Entries are never removed, so a
     * header stays in effect for all later requests until the same key overwrites it.
     */
    private Map<String, String> headers = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private HttpURLConnection openConnection(String url, HttpMethod method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(followRedirects);
        conn.setRequestMethod(method.toString());
        conn.setDoInput(true);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return conn;
    }

    private byte[] toUtf8Bytes(String str) {
        try {
            // A null body becomes an empty array, so a POST with no content sends Content-Length
            // 0.
            return (str == null ? "" : str.toString()).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: utf-8", e);
        }
    }

    void execute(String url, HttpMethod method, String content, ResponseCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(url, method);
            // Start is signaled only after the connection object exists. If openConnection throws,
            // the callback receives error and finish without any start.
            callback.sendStart();
            if (method == HttpMethod.POST) {
                byte[] contentBytes = toUtf8Bytes(content);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                conn.setRequestProperty("Content-Length", Long.toString(contentBytes.length));
                // Fixed-length mode streams the body without buffering it, and it requires that
                // exactly contentBytes.length bytes be written.
                conn.setFixedLengthStreamingMode(contentBytes.length);
                conn.setDoOutput(true);
                //写入数据
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(contentBytes);
                outputStream.flush();
                outputStream.close();
            }
            // The callback reads the status and the body itself, then reports success or error.
            callback.handleResponse(conn);
        } catch (Exception e) {
            callback.sendError(e);
        } finally {
            // Runs on both success and failure, so sendFinish is queued last, after the success or
            // error message.
            if (conn != null) {
                conn.disconnect();
            }
            callback.sendFinish();
        }
    }



    public void addHeaders(Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            this.headers.putAll(headers);
        }
    }

}
