/*
 * Holds a contact's profile as public strings: display name, company id and name, picture, add
 * source and an identifier.
 */
package android.alibaba.businessfriends.sdk.pojo;

import com.alibaba.android.intl.accs.models.AccsBasePojo;

public class AccsContactProfile extends AccsBasePojo {
    //名称
    public String displayName;
    //公司id
    public String companyId;
    //公司名称
    public String companyName;
    //头像
    public String profilePic;
    public String addFrom;
    //阿里号
    public String aliId;
}
