package news.service;

import news.dislike.ContextCallback;

/** Services the SDK looks up at run time; nothing registers a context callback, so there is none. */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public ContextCallback getContextCallback() {
        // Always null, so callers must work without a context callback.
        return null;
    }
}
