package video.net;

import java.util.concurrent.Future;

/** One request under way: its tag and whether it was cancelled. */
public class RequestContext {
    final Object tag;
    /**
     * Volatile, so a delivery running on another thread sees a cancel made by cancel.
     */
    volatile boolean canceled;
    Future<?> future;

    RequestContext(Object tag) {
        this.tag = tag;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
