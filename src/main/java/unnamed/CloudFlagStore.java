package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The conversations whose whole roaming history has been merged into the local store in this run.
 */
public class CloudFlagStore {

    private static final Set<String> sFlagged = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isCloudFlagSet(String conversationId) {
        return conversationId != null && sFlagged.contains(conversationId);
    }

    public static void setCloudFlag(String conversationId) {
        if (conversationId != null) {
            sFlagged.add(conversationId);
        }
    }
}
