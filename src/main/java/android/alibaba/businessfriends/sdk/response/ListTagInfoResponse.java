/*
 * Extends BaseOceanHttpResponse to carry a list of Tag objects as its entity.
 */
package android.alibaba.businessfriends.sdk.response;

import android.alibaba.businessfriends.sdk.pojo.Tag;
import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.pnf.dex2jar0;

import java.io.Serializable;
import java.util.List;

public class ListTagInfoResponse extends BaseOceanHttpResponse implements Serializable {
    private List<Tag> entity;

    public List<Tag> getEntity() {
        return entity;
    }

    public void setEntity(List<Tag> entity) {
        this.entity = entity;
    }


    @Override
    public String toString() {
        // If entity was never set this prints null; otherwise the list prints each element through
        // Tag.toString.
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        return "ListTagInfoResponse{" +
                "entity=" + entity +
                '}';
    }
}
