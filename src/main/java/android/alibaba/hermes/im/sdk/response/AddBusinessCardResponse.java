package android.alibaba.hermes.im.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of the add, edit and remove business card requests. The entity says whether the server
 * accepted the card and which id it has.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddBusinessCardResponse extends BaseOceanHttpResponse implements Serializable {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity implements Serializable {
        public boolean success;
        public long cardId;
    }
}
