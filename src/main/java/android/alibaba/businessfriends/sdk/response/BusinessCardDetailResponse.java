package android.alibaba.businessfriends.sdk.response;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.support.ocean.BaseOceanHttpResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of getBusinessCardDetail: the card asked for by its id. The entity stays null when the
 * reply has none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCardDetailResponse extends BaseOceanHttpResponse implements Serializable {
    private ContactModel entity;

    public ContactModel getEntity() {
        return entity;
    }

    public void setEntity(ContactModel entity) {
        this.entity = entity;
    }
}
