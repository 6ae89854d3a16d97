package app.config;

import android.content.Context;

import app.stats.JsonCallback;

/** What the update statistics need: a context and where the statistics are reported. */
public class Config {
    private final Context context;
    private final JsonCallback reporter;

    /**
     * Both values are stored as given; nothing here checks them for null.
     */
    public Config(Context context, JsonCallback reporter) {
        this.context = context;
        this.reporter = reporter;
    }

    public Context getContext() {
        return context;
    }

    public JsonCallback getReporter() {
        return reporter;
    }
}
