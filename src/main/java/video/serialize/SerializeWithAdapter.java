/*
 * Runtime annotation that names an adapter class for a type or field by its Class object, with
 * nullSafe defaulting to true.
 */
package video.serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface SerializeWithAdapter {

    Class<?> value();

    boolean nullSafe() default true;

}
