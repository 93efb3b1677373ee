/*
 * Pairs a company id with a flag that says whether a minisite is open.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class IdentityInfo implements Serializable {

    public boolean isOpenMinisite;
    public long companyId;
}
