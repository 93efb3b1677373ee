/*
 * Holds the fields of one record: timestamp, name, alias, type, url, size, count, summary and
 * remark. Each sits behind a plain getter and setter with no checks, so null strings and any
 * numbers are stored as given. Nothing derives one field from another. Numeric fields start at 0
 * and strings at null until set.
 */
package unnamed;

import com.pnf.dex2jar3;

public class ConversationRecord {
    /**
     * Stored as a long, as is size, while count and type are int, so values beyond the int range
     * cannot be held in those two.
     */
    private long timestamp;
    private String name;
    private String alias;
    private int type;
    private String url;
    private long size;
    private int count;
    private String summary;
    private String remark;

    public long getTimestamp() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }


}
