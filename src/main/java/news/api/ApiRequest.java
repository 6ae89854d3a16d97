package news.api;

import java.util.Map;

/** A request Reporter sends through AsyncHttpClient: its url, the headers it adds and its JSON body. */
public class ApiRequest implements Request {
    private final String url;
    private final Map<String, String> headers;
    private final String body;

    public ApiRequest(String url, Map<String, String> headers, String body) {
        this.url = url;
        this.headers = headers;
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
}
