/*
 * Carries one key, value and extra string, each behind a plain getter and setter and null until
 * set. The TYPE_ constants hold "1", "2" and "3", but nothing in this class reads them or ties
 * them to a field.
 */
package unnamed;

/**
 * SessionInfo 实体
 *
 *
 */
public class SessionInfo {

    public static String TYPE_ONE = "1";
    public static String TYPE_TWO = "2";
    public static String TYPE_THREE = "3";

    private String key;
    private String value;
    private String extra;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
