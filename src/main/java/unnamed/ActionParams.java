/*
 * Mutable bundle describing one action run for ActionExecutor: the action URL, an optional
 * context, extra data, and whether to run asynchronously or keep alive.
 */
package unnamed;

import android.content.Context;

public class ActionParams {

    /**
     * Defaults to true, so execution moves to a new thread unless this is switched off.
     */
    private boolean async = true;
    private Context context;
    private String action;
    private boolean keepAlive = false;
    private Object target;

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * Handed to the dispatcher as the extra argument alongside the action.
     */
    private Object data;


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * 当发生回调时，是否保持action的存活。
     *
     * @param keepAlive action callback 回调是否保持存活
     */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

}
