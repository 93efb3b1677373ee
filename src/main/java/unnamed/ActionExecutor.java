/*
 * Runs URL-style actions: each ActionParams goes to an ActionDispatcher built around a
 * UrlActionRouter that shares the process-wide ObjectStore. The run happens on a new thread when
 * async, or on the caller's thread otherwise.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;

public class ActionExecutor {

    private ActionDispatcher dispatcher;
    private static ObjectStore objectStore = ObjectStore.getInstance();

    private ActionExecutor() {
        dispatcher = new ActionDispatcher(new UrlActionRouter(objectStore));
    }

    public void attachContext(Context context) {
        dispatcher.getActionBridge().setContext(context);
    }

    /**
     * Each call constructs a new executor with its own dispatcher; only the static ObjectStore is
     * shared between them.
     */
    public static synchronized ActionExecutor getInstance() {
        return new ActionExecutor();
    }

    public void execute(ActionParams actionParams) {
        execute(actionParams, null);
    }

    public void execute(final ActionParams actionParams, final IActionCallback actionCallback) {
        // ActionParams defaults async to true, so unless setAsync(false) was called this starts
        // one new thread per call.
        if (actionParams.isAsync()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    executeNow(actionParams, actionCallback);
                }
            }).start();
        } else {
            executeNow(actionParams, actionCallback);
        }
    }

    private void executeNow(ActionParams actionParams, final IActionCallback actionCallback) {
        Context context = actionParams.getContext();
        //每次执行时更新context
        if (context != null) {
            dispatcher.setContext(context);
        }
        String action = actionParams.getAction();
        // A null or empty action does nothing, and the callback is never invoked.
        if (!TextUtils.isEmpty(action)) {
            if (actionCallback == null) {
                //actionCallback为空，则不需要keepAlive
                actionParams.setKeepAlive(false);
            }
            // keepAlive is read after the forced reset above, and that reset stays in the caller's
            // ActionParams if it is reused.
            dispatcher.execute(action, actionCallback, actionParams.isKeepAlive(), actionParams.getData());
        }
    }

}
