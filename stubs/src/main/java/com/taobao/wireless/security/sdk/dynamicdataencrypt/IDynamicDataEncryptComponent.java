// Stand-in for SecurityGuard's device-key encryption, com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent.
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
    /** The data encrypted with this device's key, or null on failure. */
    String dynamicEncrypt(String data);

    /** The plain text of what dynamicEncrypt made on this device, or null on failure. */
    String dynamicDecrypt(String data);
}
