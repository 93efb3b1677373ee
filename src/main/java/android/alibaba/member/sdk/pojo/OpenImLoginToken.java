package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * The OpenIM Login Token information entity.
 */
public class OpenImLoginToken implements Serializable {

    /** The Token of Login Account. */
    public String token;
    /** Expiration time */
    public int expireTime;
}
