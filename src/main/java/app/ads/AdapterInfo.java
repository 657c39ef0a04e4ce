/*
 * Type-level annotation kept at runtime, so its name, label and priority can be read through
 * reflection; priority defaults to -1.
 */
package app.ads;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AdapterInfo {
    String name() default "";

    String label() default "";

    int priority() default -1;
}
