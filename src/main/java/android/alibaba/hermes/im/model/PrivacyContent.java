/*
 * Holds address, zip code, phone, fax and email strings plus two serializable lists of name–value
 * items. setBehaivorData and setMoreContactsData each replace their list's contents with one item
 * per UserActionData, copying its name and value. The getters return the live lists.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.member.sdk.pojo.UserActionData;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class PrivacyContent implements Serializable {
    public String address;
    public String zipcode;
    public String tel;
    public String mobile;
    public String fax;
    public String email;
    public ArrayList<ItemPrivacyContent> behaivorDatas = new ArrayList<ItemPrivacyContent>();
    public ArrayList<ItemPrivacyContent> moreContactLists = new ArrayList<ItemPrivacyContent>();
    public void setBehaivorData(List<UserActionData> actionDatas){
        // Recreates the list if it was left null, then clears it, so a null input leaves an empty
        // list rather than the old entries.
        if(behaivorDatas==null)
            behaivorDatas = new ArrayList<PrivacyContent.ItemPrivacyContent>();
        behaivorDatas.clear();
        if(actionDatas!=null){
            for(UserActionData actionData:actionDatas){
                behaivorDatas.add(new ItemPrivacyContent(actionData));
            }
        }
    }
    public void setMoreContactsData(List<UserActionData> actionDatas){
        if(moreContactLists==null)
            moreContactLists = new ArrayList<PrivacyContent.ItemPrivacyContent>();
        moreContactLists.clear();
        if(actionDatas!=null){
            for(UserActionData actionData:actionDatas){
                moreContactLists.add(new ItemPrivacyContent(actionData));
            }
        }
    }
    public ArrayList<ItemPrivacyContent> getBehaivorDatas(){
        return behaivorDatas;
    }
    /**
     * The Context argument is not used.
     */
    public ArrayList<ItemPrivacyContent> getMoreContacts(Context cxt){
        return moreContactLists;
    }
    /**
     * As an inner, non-static class, each item holds a reference to its PrivacyContent, which Java
     * serialization writes along with it.
     */
    public class ItemPrivacyContent implements Serializable {
        public String name;
        public String value;
        public ItemPrivacyContent(){}
        public ItemPrivacyContent(UserActionData actionData){
            this.name = actionData.name;
            this.value = actionData.value;
        }
    }
}
