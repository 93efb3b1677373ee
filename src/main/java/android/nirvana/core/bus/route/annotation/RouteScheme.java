/*
 * Lists the URI hosts a class handles; runtime retention lets RouteBus read it by reflection.
 */
package android.nirvana.core.bus.route.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteScheme {
	String[] scheme_host();
}
