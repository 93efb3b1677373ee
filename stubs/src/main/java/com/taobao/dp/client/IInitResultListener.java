// Stand-in for the device-security (UMID) SDK's init callback, com.taobao.dp.client.IInitResultListener.
package com.taobao.dp.client;

public interface IInitResultListener {
    /** resultCode 200 means the token is valid. */
    void onInitFinished(String umidToken, int resultCode);
}
