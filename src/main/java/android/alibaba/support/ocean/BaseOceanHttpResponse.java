/*
 * Holds the common fields of a server reply (status code, error message, version, a fallback
 * address, an entity type and a crash flag) as nullable boxed values, so a missing field stays
 * distinct from zero or false. Each boxed getter has an overload that takes a default and returns
 * it when the field is null, which avoids unboxing a null. isBizSucceed judges success from the
 * status code alone, and subclasses can override it to also inspect a payload. Because the class
 * is Serializable, these fields make up its serialized form.
 */
package android.alibaba.support.ocean;

import com.pnf.dex2jar0;

import java.io.Serializable;

/**
 * Defines a generic class that is used http response.
 */

public class BaseOceanHttpResponse implements Serializable {

    /**
     * Http status code
     */
    private Integer responseCode;
    /**
     * if http status is not 200, return error message
     */
    private String errorMsg;
    /**
     * Server version
     */
    private Float version;
    /**
     * Backup address used when the server crashes
     */
    private String serverCrashBackUpAddress;
    /**
     * entity type, for type specified
     */
    private String entityType;
    /**
     * Server status, True if the server hangs
     */
    private Boolean serverCrash;

    public Integer getResponseCode() {
        return responseCode;
    }

    /**
     * Unboxes the code, or returns defaultValue when it was never set. For example, a null code
     * with default -1 yields -1.
     */
    public int getResponseCode(int defaultValue) {
        return responseCode == null ? defaultValue : responseCode.intValue();
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Float getVersion() {
        return version;
    }

    /**
     * Same null fallback as for the response code, so an absent version becomes defaultValue
     * instead of throwing on unboxing.
     */
    public float getVersion(float defaultValue) {
        return version == null ? defaultValue : version.floatValue();
    }

    public void setVersion(Float version) {
        this.version = version;
    }

    /**
     * Judge the success of the service returns
     *
     * @param defaultValue return if responseCode is null
     * @return true:success,false:fail
     */
    public boolean isBizSucceed(boolean defaultValue) {
        dex2jar0.setFlag(dex2jar0.isFlagSet() ? 1 : 0);
        // defaultValue survives only when no code is present. Any non-null code decides alone, so
        // 404 gives false even when defaultValue is true.
        boolean result = defaultValue;
        if (responseCode != null) {
            result = 200 == responseCode.intValue();
        }
        return result;
    }

    public String getServerCrashBackUpAddress() {
        return serverCrashBackUpAddress;
    }

    public void setServerCrashBackUpAddress(String serverCrashBackUpAddress) {
        this.serverCrashBackUpAddress = serverCrashBackUpAddress;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Boolean getServerCrash() {
        return serverCrash;
    }

    /**
     * Null fallback as with the other boxed getters: an unset flag returns defaultValue.
     */
    public boolean getServerCrash(boolean defaultValue) {
        return serverCrash == null ? defaultValue : serverCrash.booleanValue();
    }

    public void setServerCrash(Boolean serverCrash) {
        this.serverCrash = serverCrash;
    }

    @Override
    public String toString() {
        dex2jar0.setFlag(dex2jar0.isFlagSet() ? 1 : 0);
        // Null fields print as the text "null", and string fields are wrapped in single quotes.
        return "BaseOceanHttpResponse{" +
                "responseCode=" + responseCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", version=" + version +
                ", serverCrashBackUpAddress='" + serverCrashBackUpAddress + '\'' +
                ", entityType='" + entityType + '\'' +
                ", serverCrash=" + serverCrash +
                '}';
    }
}
