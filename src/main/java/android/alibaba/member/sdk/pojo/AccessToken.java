/*
 * Holds the token data of one authorization: the access and refresh tokens with their timeouts,
 * the owner ids, and the error code, message and exception text of a failed reply. Every field is
 * public, so callers may use it directly or through the getter and setter pairs. request_id and
 * authorizedTimeLocal have no accessors and are reached only as fields.
 */
package android.alibaba.member.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AccessToken {


    public String aliId;
    public String accessToken;
    /**
     * This timeout is a long, while refreshTokenTimeout below is a String, so the two cannot be
     * compared without parsing.
     */
    public long   accessTokenTimeout;
    public String refreshToken;
    public String refreshTokenTimeout;
    public String resourceOwnerId;
    /**
     * The error details are Strings here, unlike the int error code in OceanServerError.
     */
    public String error_code;
    public String error_message;
    public String exception;
    public String request_id;
    public long    authorizedTimeLocal;

    /**
     * Takes no arguments and sets nothing, so each field starts at null or zero until it is
     * assigned.
     */
    public AccessToken() {
    	super();
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessTokenTimeout() {
        return accessTokenTimeout;
    }

    public void setAccessTokenTimeout(long accessTokenTimeout) {
        this.accessTokenTimeout = accessTokenTimeout;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshTokenTimeout() {
        return refreshTokenTimeout;
    }

    public void setRefreshTokenTimeout(String refreshTokenTimeout) {
        this.refreshTokenTimeout = refreshTokenTimeout;
    }

    public String getResourceOwnerId() {
        return resourceOwnerId;
    }

    public void setResourceOwnerId(String resourceOwnerId) {
        this.resourceOwnerId = resourceOwnerId;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

}
