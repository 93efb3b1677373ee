package android.alibaba.businessfriends.sdk.response;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.support.ocean.BaseOceanHttpResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of listBusinessCard: one page of the exchanged business cards. The entity stays null
 * when the reply has none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListBusinessCardResponse extends BaseOceanHttpResponse implements Serializable {
    private List<ContactModel> entity;

    public List<ContactModel> getEntity() {
        return entity;
    }

    public void setEntity(List<ContactModel> entity) {
        this.entity = entity;
    }
}
