package news.support;

import android.content.Context;

/** Init hook for support code; nothing in this SDK needs setting up here. */
public class SupportInit {

    public static void init(Context context) {
    }
}
