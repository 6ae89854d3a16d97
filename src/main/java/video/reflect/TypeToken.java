/*
 * Captures a generic type as a runtime Type value. The no-argument constructor is used through an
 * anonymous subclass, such as new TypeToken<List<String>>(){}, and reads the type argument of that
 * subclass's generic superclass. ofType and ofClass instead wrap a given Type after resolving it
 * with TypeFactory. In both cases the type is canonicalized, its raw class is derived, and its
 * hash is cached. Equality compares the stored types with TypeUtils.typesEqual.
 */
package video.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import video.types.TypeFactory;
import video.types.TypeUtils;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final int hash;
    public final Type type;

    public TypeToken() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) TypeUtils.getRawType(type);
        // The type is final, so its hash is computed once and hashCode returns it.
        hash = type.hashCode();
    }

    public final Type getType() {
        return type;
    }


    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // Calling new TypeToken<Foo>() without a subclass makes getClass() TypeToken itself, whose
        // generic superclass is the plain Object class, so this check throws.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // TypeToken has a single type parameter, so only the first actual argument is taken.
        return TypeUtils.canonicalize(parameterized.getActualTypeArguments()[0]);
    }


    public final Class<? super T> getRawType() {
        return rawType;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken<?>
                && TypeUtils.typesEqual(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(type);
    }

    public static TypeToken<?> ofType(Type type) {
        // The token is typed as Object because the wrapped Type is known only at runtime.
        return new TypeToken<Object>(type);
    }

    /**
     * 指定Class
     */
    public static <T> TypeToken<T> ofClass(Class<T> type) {
        return new TypeToken<T>(type);
    }

    public TypeToken(Type type) {
        // Unlike the no-argument constructor, this one passes the given type through
        // TypeFactory.resolve before canonicalizing it.
        this.type = TypeUtils.canonicalize(TypeFactory.resolve(type));
        rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        hash = this.type.hashCode();
    }
}
