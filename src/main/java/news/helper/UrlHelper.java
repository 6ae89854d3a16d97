package news.helper;

import android.text.TextUtils;

public class UrlHelper {

    /** Adds the ad id as the query parameter aid when withAid is set and the id is not empty. */
    public static String buildUrl(String url, String aid, boolean withAid) {
        if (!withAid || TextUtils.isEmpty(aid)) {
            return url;
        }
        // The id is appended unencoded: "a?b=1" with aid 7 gives "a?b=1&aid=7", and a url without
        // "?" gets "?aid=7".
        return url + (url.contains("?") ? "&" : "?") + "aid=" + aid;
    }
}
