package android.alibaba.support.hybird.plugin;

import java.util.HashMap;

/**
 * Given to HybridFacade by the app: the signed-in user's token and the extra parameters sent
 * with it on hybrid API calls.
 */
public interface IAliHybridToken {

    /**
     * @return the access token, or null when nobody is signed in
     */
    String getUserToken();

    HashMap<String, String> getExtendParams(String apiName);
}
