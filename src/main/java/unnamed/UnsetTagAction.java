package unnamed;

import android.content.Context;

/**
 * The push service's "unsetTag" command: removes a tag of the app (appKey, str1) on the push channel.
 */
public class UnsetTagAction extends AppValueCommandAction {

    public UnsetTagAction(Context context) {
        super(context);
    }

    @Override
    protected int send(String appKey, String value) {
        return PushClient.getInstance().unsetTag(appKey, value);
    }
}
