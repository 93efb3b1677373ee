package unnamed;

import android.content.Context;

/**
 * The push service's "setTags" command: sets a tag of the app (appKey, str1) on the push channel.
 */
public class SetTagsAction extends AppValueCommandAction {

    public SetTagsAction(Context context) {
        super(context);
    }

    @Override
    protected int send(String appKey, String value) {
        return PushClient.getInstance().setTag(appKey, value);
    }
}
