/*
 * Pairs an action type with a target URL as two private strings, filled either by the two-argument
 * constructor or by the empty constructor followed by the setters.
 */
package android.alibaba.hermes.im.sdk.pojo;

import pnf.this_.object.does.not.Exist;

public class Action {
    private String actionType;
    private String targetUrl;

    public Action(String actionType, String targetUrl) {
        this.actionType = actionType;
        this.targetUrl = targetUrl;
    }

    /**
     * Leaves both strings null until the setters run.
     */
    public Action() {
    }

    public String getActionType() { Exist.b(Exist.a() ? 1 : 0);
        return actionType;
    }

    public void setActionType(String actionType) { Exist.b(Exist.a() ? 1 : 0);
        this.actionType = actionType;
    }

    public String getTargetUrl() { Exist.b(Exist.a() ? 1 : 0);
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) { Exist.b(Exist.a() ? 1 : 0);
        this.targetUrl = targetUrl;
    }
}
