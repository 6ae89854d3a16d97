package app.task;

/** State of a running update: the app it updates. */
public class TaskState {
    private final long appId;

    /**
     * The app id is fixed for the whole update.
     */
    public TaskState(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }
}
