package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The class (an InvokeSignature) that signs every call of the method.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface _HTTP_URL_SIGNATURE {
    Class<?> using();

    /**
     * The wormhole method name signed in place of the url; empty signs the url.
     */
    String data0() default "";
}
