package news.http;

/** A response with its HTTP status code. */
public class HttpResponse<T> extends Response<T> {
    private final int code;

    HttpResponse(int code, T body) {
        super(body);
        this.code = code;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        // Only 2xx counts: 200 and 299 pass, 199 and 300 do not, so redirects read as failures.
        return code >= 200 && code < 300;
    }
}
