// Stand-in for the Alibaba Baichuan SDK's signed-in session, com.alibaba.sdk.android.session.model.Session.
package com.alibaba.sdk.android.session.model;

public class Session {
    private final String userId;

    public Session(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
