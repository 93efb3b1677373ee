package android.alibaba.businessfriends.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of businessFriendListNewRecommend: the total and one page of recommended new contacts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewRecommendConnectionList implements Serializable {
    public int totalCount;
    public ArrayList<ContactModel> list;
}
