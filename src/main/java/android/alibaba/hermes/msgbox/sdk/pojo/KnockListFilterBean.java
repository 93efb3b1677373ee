package android.alibaba.hermes.msgbox.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One knock list filter: key is the status sent back to getKnockList, copy is its display text
 * and count the number of knocks under it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KnockListFilterBean implements Serializable {

    private String key;
    private String copy;
    private int count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
