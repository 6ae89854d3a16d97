package video.types;

import java.lang.reflect.Type;

/** Resolves a type given directly: such a type has no enclosing context, so it stands as it is. */
public class TypeFactory {
    public static Type resolve(Type type) {
        // Returns the argument unchanged, null included.
        return type;
    }
}
