package news.api;

import java.util.Map;

/** A request Reporter sends through AsyncHttpClient: its url, the headers it adds and its JSON body. */
public class ApiRequest extends news.http.Request {

    /**
     * headers and body may be null; RequestFactory always passes null headers, and a null body for
     * its GETs.
     */
    public ApiRequest(String url, Map<String, String> headers, String body) {
        super(url, headers, body);
    }
}
