/*
 * Runtime annotation for fields with two switches, both true by default, that separately control
 * whether the field is included when serializing and when deserializing.
 */
package video.serialize;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSerialization {

    boolean serialize() default true;

    boolean deserialize() default true;

}
