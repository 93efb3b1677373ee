// Stand-in for SecurityGuard's static-key encryption, com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent.
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int algorithm, String keyName, String data);

    String staticSafeDecrypt(int algorithm, String keyName, String data);
}
