package android.alibaba.businessfriends.sdk.pojo;

/**
 * One tag of a contact as the ACCS push carries it: its key, its type (SYS / BUSINESS / CUSTOM,
 * as in Tag) and its name. Each field is null when the payload omits it.
 */
public class AccsContactTagItem {
    public String tagKey;
    public String tagType;
    public String tagName;
}
