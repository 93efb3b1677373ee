// Stand-in for the Alibaba Baichuan SDK's session service, com.alibaba.sdk.android.session.SessionService.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.model.Session;

public interface SessionService {
    Result<Session> getSession();

    Result<String> getSId();

    Result<String> refreshSId();
}
