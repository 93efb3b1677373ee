/*
 * Maps the snsBindLogin reply, reading only the known fields. A code of 200 carries the account's
 * tokens, while 1004 and 1009 carry the profile the server holds for the SNS identity. Entity
 * holds both sets of fields, so for a given code only one set is expected to be filled.
 */
package android.alibaba.member.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply of snsBindLogin: 200 with the account's token, 1004 when the SNS email is already registered, 1009 when the SNS profile is not complete.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SNSBindLoginResponse extends BaseOceanHttpResponse {

    /**
     * Read from the reply's entity object; any field the reply lacks stays null, or 0 for the
     * timeout.
     */
    public Entity entity;

    public Entity getEntity() {
        return entity;
    }

    /**
     * The token of the signed-in account; for 1004 / 1009 the profile the server holds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        public String accessToken;
        /**
         * A number, while refreshTokenTimeout is text, so the two timeouts need different
         * handling.
         */
        public long accessTokenTimeout;
        public String refreshToken;
        /**
         * Kept as text exactly as the server sends it; callers needing a number must parse it
         * themselves.
         */
        public String refreshTokenTimeout;
        public String resourceOwnerId;
        /**
         * The id used beside accessToken when other member calls are made.
         */
        public String aliId;
        public String userId;
        public String email;
        public String firstName;
        public String lastName;
        public String companyName;
        public String countryAbbr;
        public String countryName;

        public String getAccessToken() {
            return accessToken;
        }

        public long getAccessTokenTimeout() {
            return accessTokenTimeout;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getRefreshTokenTimeout() {
            return refreshTokenTimeout;
        }

        public String getResourceOwnerId() {
            return resourceOwnerId;
        }

        public String getAliId() {
            return aliId;
        }

        public String getUserId() {
            return userId;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCountryAbbr() {
            return countryAbbr;
        }

        public String getCountryName() {
            return countryName;
        }
    }
}
