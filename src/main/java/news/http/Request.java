package news.http;

import java.util.Map;

/** One request made through RequestClient; its callback gets it back. */
public class Request implements news.api.Request {
    private final String url;
    private final Map<String, String> headers;
    private final String body;

    /**
     * Protected: made by RequestClient in this package and by subclasses such as ApiRequest.
     */
    protected Request(String url, Map<String, String> headers, String body) {
        this.url = url;
        // The map is kept as given, not copied; null means no headers of its own.
        this.headers = headers;
        // The body is text; RequestClient decodes byte bodies as UTF-8 before they get here.
        this.body = body;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBody() {
        return body;
    }

    /** Nothing cancels a request once sent. */
    public boolean isCanceled() {
        return false;
    }
}
