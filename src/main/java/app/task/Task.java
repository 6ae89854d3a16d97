package app.task;

import java.util.HashMap;
import java.util.Map;

/** An update step yielding T, with the data it carries keyed by event type. */
public class Task<T> {
    private final Map<Class<?>, Object> extras = new HashMap<>();

    public void putExtra(Class<?> key, Object value) {
        extras.put(key, value);
    }

    /**
     * The cast is unchecked: a wrong type fails at the caller's assignment, not here. A key never
     * put gives null.
     */
    @SuppressWarnings("unchecked")
    public <E> E getExtra(Class<?> key) {
        return (E) extras.get(key);
    }
}
