package video.util;

import video.net.RequestBuilder;

/** Holds the video SDK's one shared HTTP client. */
public class HttpClient {
    /**
     * Created when the class loads; all callers share its common params, debug flag and thread
     * pool.
     */
    private static final RequestBuilder client = new RequestBuilder();

    public static RequestBuilder getClient() {
        return client;
    }
}
