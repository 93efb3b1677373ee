// Stand-in for the ACCS push SDK: the app's receiver of bind results, which also names the service of each service id.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onData(String userId, String dataId, byte[] bytes);

    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    String getService(String serviceId);

    Map<String, String> getAllServices();
}
