/*
 * Holds a contact's tags in a public list that starts empty, not null.
 */
package android.alibaba.businessfriends.sdk.pojo;

import com.alibaba.android.intl.accs.models.AccsBasePojo;

import java.util.ArrayList;

public class AccsContactTag  extends AccsBasePojo {
    //标签
    public ArrayList<AccsContactTagItem> tagList = new ArrayList<AccsContactTagItem>();
}
