/*
 * Holds a contact's connection data, a nullable merge flag and a source string; getIsMerged
 * returns the caller's default when the flag is absent.
 */
package android.alibaba.businessfriends.sdk.pojo;

import com.alibaba.android.intl.accs.models.AccsBasePojo;

public class AccsContactConnection extends AccsBasePojo {
    public Integer isMerged;
    public String connectionFrom;

    public int getIsMerged(int defaultValue) {
        return isMerged == null ? defaultValue : isMerged;
    }
}
