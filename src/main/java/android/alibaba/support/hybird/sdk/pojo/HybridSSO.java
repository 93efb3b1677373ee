package android.alibaba.support.hybird.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of passAuthApp2Web: the passport page that writes the sign-in cookies into the web view
 * and then goes on to the return URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HybridSSO {

    public String passportUrl;
}
