/*
 * Holds a contact's deletion flag, note name and description as public fields on an AccsBasePojo.
 */
package android.alibaba.businessfriends.sdk.pojo;

import com.alibaba.android.intl.accs.models.AccsBasePojo;

public class AccsContactContact extends AccsBasePojo {
    public Integer isDelete;
    //备注名
    public String noteName;
    //描述
    public String description;
}
