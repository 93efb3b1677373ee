/*
 * Holds a user name and password for automatic sign-in, with a success flag.
 */
package android.alibaba.member.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Auto Login Account Entity
 */
@JsonIgnoreProperties
public class AutoLoginAccount {
    public String userName;
    public String passWord;
    public boolean success;
}
