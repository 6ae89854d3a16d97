package news.api;

import java.util.Map;

/** A request the AsyncHttpClient sends: its url, the headers it adds and its body. */
public interface Request {
    String getUrl();

    /**
     * May be null when the request adds no headers of its own.
     */
    Map<String, String> getHeaders();

    String getBody();
}
