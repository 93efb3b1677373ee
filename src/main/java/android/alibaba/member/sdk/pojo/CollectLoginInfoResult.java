package android.alibaba.member.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of the collectLoginInfo reply. Nothing reads it; unknown fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectLoginInfoResult {
}
