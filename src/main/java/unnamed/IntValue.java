/*
 * Mutable wrapper around one int, also writable directly within the package.
 */
package unnamed;

public class IntValue {
    int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
