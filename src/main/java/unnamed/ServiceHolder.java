/*
 * Keeps one process-wide ImAccount in a public static field.
 */
package unnamed;

public class ServiceHolder {
	public static ImAccount service;
}
