package video.net;

import java.util.LinkedHashMap;

/** Form fields of one request. */
public class RequestParams extends LinkedHashMap<String, String> {
}
