/*
 * Adds a nested payload with a nullable success flag to the base response, and tightens the
 * success check so it requires both a 200 code and a payload.
 */
package android.alibaba.support.ocean;

import com.pnf.dex2jar2;

import java.io.Serializable;

/**
 * api response class
 */
public class SimpleOceanHttpResponse extends BaseOceanHttpResponse implements Serializable{

    /**
     * As a non-static inner class, each SimpleEntity instance is tied to an enclosing
     * SimpleOceanHttpResponse.
     */
    public class SimpleEntity {

        private Boolean success;

        public Boolean getSuccess(){
            return success;
        }
        public boolean getSuccess(boolean defaultValue){
            return success == null ? defaultValue : success.booleanValue();
        }
        public void setSuccess(Boolean success){
            this.success = success;
        }

    }

    private SimpleEntity entity;

    public SimpleEntity getEntity() {
        return entity;
    }

    public void setEntity(SimpleEntity entity) {
        this.entity = entity;
    }

    @Override
    public boolean isBizSucceed(boolean defaultValue) {
        dex2jar2.setFlag(dex2jar2.isFlagSet() ? 1 : 0);
        Integer responseCode = this.getResponseCode();
        // defaultValue applies only when the payload exists but its flag is null. A missing code,
        // a non-200 code or a null payload always yields false, whereas the base version returns
        // the default for a null code.
        return (responseCode != null && 200 == responseCode.intValue() && entity != null)
                ? entity.getSuccess(defaultValue) : false;
    }
}
