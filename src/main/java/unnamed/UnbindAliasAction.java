package unnamed;

import android.content.Context;

/**
 * The push service's "unbindAlias" command: unbinds an alias of the app (appKey, str1) on the push channel.
 */
public class UnbindAliasAction extends AppValueCommandAction {

    public UnbindAliasAction(Context context) {
        super(context);
    }

    @Override
    protected int send(String appKey, String value) {
        return PushClient.getInstance().unbindAlias(appKey, value);
    }
}
