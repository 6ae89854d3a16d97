package video.types;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/** Canonical forms, raw classes, equality and names of generic types, by Gson's TypeToken. */
public class TypeUtils {
    public static Type canonicalize(Type type) {
        // The TypeToken round trip gives the canonical form, so the same type built in different
        // ways compares equal with typesEqual.
        return TypeToken.get(type).getType();
    }

    public static Class<?> getRawType(Type type) {
        return TypeToken.get(type).getRawType();
    }

    public static boolean typesEqual(Type a, Type b) {
        return TypeToken.get(a).equals(TypeToken.get(b));
    }

    public static String typeToString(Type type) {
        return TypeToken.get(type).toString();
    }
}
