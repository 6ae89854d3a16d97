package app.config;

import java.util.HashMap;
import java.util.Map;

import app.callback.TaskCallback;

/** The listener of each update step, keyed by the step's event type. */
public class Registry {
    private final Map<Class<?>, TaskCallback> callbacks = new HashMap<>();

    /**
     * One listener per step type: registering a step again replaces its listener, and get returns
     * null for a step never registered.
     */
    public void register(Class<?> step, TaskCallback callback) {
        callbacks.put(step, callback);
    }

    public TaskCallback get(Class<?> step) {
        return callbacks.get(step);
    }
}
