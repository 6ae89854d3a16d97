package news.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters of a GET request, in the order they are put. */
public class RequestParams extends LinkedHashMap<String, String> {

    /**
     * Entries are appended in the order they were put, after any query the url already carries.
     */
    String appendTo(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
