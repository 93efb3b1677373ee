/*
 * Pairs a Class object with a name; both fields are public and mutable.
 */
package unnamed;

public class ClassRef {
	public String name;
	public Class<?> type;
	public ClassRef(Class<?> pType, String pName) {
		this.type = pType;
		this.name = pName;
	}
}
