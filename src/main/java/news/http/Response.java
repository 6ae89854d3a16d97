package news.http;

/** A response body, parsed from JSON into the callback's type. */
public class Response<T> {
    private final T body;

    /**
     * Package-private, so responses are built within news.http.
     */
    Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
