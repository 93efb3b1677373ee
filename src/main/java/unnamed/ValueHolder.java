/*
 * Pairs an IntValue with a long timestamp; both fields are package-visible and unvalidated.
 */
package unnamed;

public class ValueHolder {
    IntValue value;
    long timestamp;

    public IntValue getValue() {
        return value;
    }

    public void setValue(IntValue value) {
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
