package news.support;

import android.content.Context;

import news.util.NetworkMonitor;

/** Starts the SDK's support services: the network monitor the video page listens to. */
public class SupportManager {
    private static final SupportManager INSTANCE = new SupportManager();

    public static SupportManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Registers the network monitor with the given context; the video page's network events
        // depend on it.
        NetworkMonitor.getInstance().register(context);
    }
}
